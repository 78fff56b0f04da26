/*
 * setLogin carries sign-in state with the player's name, or false with an empty name; setImage
 * carries the icon URI as a string.
 */
package googlegames;

/** What GoogleGamesManager reports back to the activity, which passes it on to the game. */
public interface IGoogleGames {

    void setLogin(boolean value, String currentUserName);

    void setImage(String path);
}
