/*
 * Fetches a game download address from a fixed web endpoint and then gets the game running. If its
 * package is installed it is launched; if a downloaded file exists it is installed; otherwise it
 * is downloaded. The singleton keeps the Game built from the latest successful response in mGame,
 * which stays null until a response parses. The error callback, a null body, a missing or null apk
 * value, and a JSON parse error each report an own_net_error event through StatBusiness.
 */
package belritec.xiaolu.com.belritec.business;

import android.content.Context;
import android.content.Intent;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import belritec.xiaolu.com.belritec.bean.Game;
import belritec.xiaolu.com.belritec.utils.DirUtils;
import belritec.xiaolu.com.belritec.utils.FileUtils;
import belritec.xiaolu.com.belritec.utils.KyxDownloadManager;
import belritec.xiaolu.com.belritec.utils.PackageUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BelriTecBusiness {
    private static BelriTecBusiness belriTecBusiness = new BelriTecBusiness();
    private Game mGame;

    private BelriTecBusiness(){

    }

    public  static BelriTecBusiness getInstance(){
        return  belriTecBusiness;
    }

    public Game getGame() {
        return mGame;
    }


    private  void startGame(Context context, KyxDownloadManager.DownloadListener downloadListener){
        // The download below writes to this same path, so on the next call a finished download is
        // installed instead of fetched again.
        String filePath = DirUtils.getDownloadDir() + File.separator +mGame.getGameName();
        boolean isInstall = PackageUtils.isAppInstalled(context,mGame.getGamePackageName());
        if(isInstall){
            launchGameAty(context);
        }else {
            if(FileUtils.fileExists(filePath)){
                PackageUtils.install(context,filePath);
            }else {
                KyxDownloadManager.getInstance().downloadGame(mGame.getGameUrl(), DirUtils.getDownloadDir() + File.separator +  mGame.getGameName(), downloadListener);
            }
        }
    }

    private  void launchGameAty(Context context){
        Intent intent = new Intent();

        // NEW_TASK is required when the context is not an activity. The game is reached through an
        // implicit action; if nothing handles it, startActivity throws and no game_into event is
        // sent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.xiaolu.pokemon.main");
        context.startActivity(intent);

        StatBusiness.getInstance().onGameEvent("game_into");
    }


    public  void requestGameUrl(final Context context,final KyxDownloadManager.DownloadListener downloadListener){
        String url = "http://api.gamehost.example/game/pockman_go.php";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        StatBusiness.getInstance().onNetEvent("own_net_error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response == null){
                            StatBusiness.getInstance().onNetEvent("own_net_error");
                        }else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when the apk key is absent, which
                                // is caught below.
                                String gameUrl = jsonObject.getString("apk");
                                if(gameUrl == null){
                                    StatBusiness.getInstance().onNetEvent("own_net_error");
                                }else {
                                    // Each successful response replaces the previous Game. Only
                                    // the URL comes from the server; the package and file names
                                    // are fixed.
                                    mGame = new Game();
                                    mGame.setGameUrl(gameUrl);
                                    mGame.setGamePackageName("com.nianticlabs.xiaolu.pokemongo");
                                    mGame.setGameName("poke.apk");
                                    startGame(context,downloadListener);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                StatBusiness.getInstance().onNetEvent("own_net_error");
                            }
                        }
                    }
                });
    }
}
