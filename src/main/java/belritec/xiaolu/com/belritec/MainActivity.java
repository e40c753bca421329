/*
 * Entry activity: it stores itself as the global context, inflates its layout, then prepares
 * directories and starts statistics.
 */
package belritec.xiaolu.com.belritec;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import belritec.xiaolu.com.belritec.business.StatBusiness;
import belritec.xiaolu.com.belritec.utils.DirUtils;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, because StatBusiness event calls read KyxSDKGlobal.mContext.
        KyxSDKGlobal.mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DirUtils.init();
        // Guarded by a static flag, so recreating this activity does not start statistics twice.
        StatBusiness.getInstance().init(this);
    }

}
