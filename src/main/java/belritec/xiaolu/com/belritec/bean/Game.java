/*
 * Mutable holder for a game's download URL, package name and display name; each field starts null
 * and is read and written only through its getter and setter.
 */
package belritec.xiaolu.com.belritec.bean;

public class Game {
    private String gameUrl;
    private String gamePackageName;
    private String gameName;

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
