/*
 * Holds a fully qualified activity class name as a shared string constant.
 */
package belritec.xiaolu.com.belritec;

public class Constant {
    public static final String GAME_ATY = "com.kuaiyouxi.gamepad.sdk.shell.KyxShellActivity";
}
