/*
 * Shows one game's download panel. Tapping the start button asks the business layer for the game
 * URL and passes this view as the download listener. The callbacks then update a status text and a
 * progress bar, and on completion they install the downloaded file. The inflated layout is
 * attached in the one-argument constructor or, when the view is built from XML, in
 * onFinishInflate.
 */
package belritec.xiaolu.com.belritec.view.gameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belritec.xiaolu.com.belritec.R;
import belritec.xiaolu.com.belritec.business.BelriTecBusiness;
import belritec.xiaolu.com.belritec.utils.DirUtils;
import belritec.xiaolu.com.belritec.utils.KyxDownloadManager;
import belritec.xiaolu.com.belritec.utils.PackageUtils;
import belritec.xiaolu.com.belritec.view.HorizontalProgressBarWithNumber;

import java.io.File;

public class PokeView extends RelativeLayout implements KyxDownloadManager.DownloadListener {

    public View mView;
    private TextView mTvTxt;
    private TextView mTvDownLoad;
    private HorizontalProgressBarWithNumber mDownloadProgress;

    public PokeView(Context context) {
        super(context);
        initView();
        addView(mView);
    }

    public PokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        // Inflated without attaching, so the caller chooses when addView runs.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.game_view, this, false);
        mDownloadProgress = mView.findViewById(R.id.pb_game_process);
        mTvTxt = mView.findViewById(R.id.tv_game_text);
        mTvDownLoad = mView.findViewById(R.id.btn_game_start);
        assert mTvDownLoad != null;
        mTvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelriTecBusiness.getInstance().requestGameUrl(getContext(), PokeView.this);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mView);
    }

    @Override
    public void onPend() {
        mTvTxt.setText("游戏正在下载请稍后");
        mDownloadProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        mTvTxt.setText("游戏下载完成");
        // Rebuilds the same path the two-argument downloadGame wrote to, from the current game's
        // name.
        PackageUtils.install(getContext(),DirUtils.getDownloadDir()+File.separator+BelriTecBusiness.getInstance().getGame().getGameName());
    }

    @Override
    public void onProgress(int soFarBytes, int totalBytes) {
        // The float division keeps the fraction before the cast, and one is added to the percent:
        // 50 of 200 bytes gives 25 + 1 = 26.
        mDownloadProgress.setProgress((int) ((float) soFarBytes / totalBytes * 100) + 1);
    }

    @Override
    public void onError(Throwable e) {
        // Only the status text changes; the progress bar is left as it was and the button's click
        // listener stays in place for another tap.
        mTvTxt.setText("重试");
    }
}
