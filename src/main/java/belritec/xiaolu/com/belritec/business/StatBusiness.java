/*
 * Sends custom key-value statistics events through the Tencent MTA StatService, and turns numbers
 * into bucket labels before sending them. init starts the service once per process on
 * BaseBusiness's background pool. The onEvent family tracks events against KyxSDKGlobal.mContext,
 * so that context must already be set, as MainActivity does before calling init. intervalEvent
 * builds a range label with calculateInterval and getResultByType and sends it as one property.
 */
package belritec.xiaolu.com.belritec.business;

import android.app.Activity;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import belritec.xiaolu.com.belritec.KyxSDKGlobal;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class StatBusiness extends BaseBusiness{

    private static final String BASE_URL = "http://count.statshost.example";
    /**
     * Set before the asynchronous start, so later init calls are skipped even if the start fails
     * inside the task.
     */
    private static boolean isInit = false;
    private static final String COUNTLY_INIT_KEY = "countly_init";
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        static final StatBusiness instance = new StatBusiness();
    }


    public static StatBusiness getInstance() {
        return SingletonHolder.instance;
    }


    public void init(final Activity activity) {
        if(!isInit){
            isInit = true;
            asyncInitTx(activity);
        }

    }

    private void asyncInitTx(final Activity activity) {
        // Set on the calling thread before the task is queued, so the strategy is in place before
        // the service starts.
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        // Runs on a pool thread with a null callback; exceptions are only printed.
        doTask(new IBusinessExecute() {
            @Override
            public Object doExecute() {
                try {
                    StatConfig.setInstallChannel("EnvUtil.getChannel()");
                    StatConfig.setAppVersion("");
                    StatService.startStatService(activity.getApplicationContext(), "YOUR_MTA_APP_KEY",
                            "2.2.0");
                    StatService.onResume(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, null);
    }

    public void stop(final Activity activity) {

    }

    /**
     * Stores key as the value of the fixed property "count", not as a property name.
     */
    public void onEvent(String eventId,String key) {
        Properties prop = new Properties();
        prop.setProperty("count", key);
        StatService.trackCustomKVEvent(KyxSDKGlobal.mContext.getApplicationContext(),eventId, prop);
        Log.d("OnEvent","eventId="+eventId+" key="+key);
    }

    /**
     * Here key is the property name; intervalEvent sends its label through this form.
     */
    public void onEvent(String eventId, String key, String value) {
        Properties prop = new Properties();
        prop.setProperty(key, value);
        StatService.trackCustomKVEvent(KyxSDKGlobal.mContext.getApplicationContext(),eventId, prop);
        Log.d("OnEvent","eventId="+eventId+" key="+key+" value="+value);
    }



    /**
     * This, onGameEvent and onNetEvent all send game_laucher and differ only in the property name:
     * download, game or net.
     */
    public void onEvent(String value) {
        Properties prop = new Properties();
        prop.setProperty("download", value);
        StatService.trackCustomKVEvent(KyxSDKGlobal.mContext.getApplicationContext(),"game_laucher", prop);
        Log.d("OnEvent","eventId="+"game_laucher"+" key="+"download"+" value="+value);
    }

    public void onGameEvent(String value) {
        Properties prop = new Properties();
        prop.setProperty("game", value);
        StatService.trackCustomKVEvent(KyxSDKGlobal.mContext.getApplicationContext(),"game_laucher", prop);
        Log.d("OnEvent","eventId="+"game_laucher"+" key="+"game"+" value="+value);
    }

    public void onNetEvent(String value) {
        Properties prop = new Properties();
        prop.setProperty("net", value);
        StatService.trackCustomKVEvent(KyxSDKGlobal.mContext.getApplicationContext(),"game_laucher", prop);
        Log.d("OnEvent","eventId="+"game_laucher"+" key="+"net"+" value="+value);
    }

    /**
     *
     * @param eventKey     事件名
     * @param intervalKey  区间键
     * @param subKey       统一统计事件时，吧不同的区间时间放在一个事件名上的区分key值
     * @param min          最小值
     * @param max          最大值
     * @param intervalSize    间隔
     * @param data            区间的值
     * @param type            时间格式
     */
    public void intervalEvent(String eventKey, String intervalKey,String subKey,int min, int max, int intervalSize, int  data, TimeUnit type) {
        // Returns silently when eventKey is null, when min exceeds max, or when intervalSize is
        // not positive or is larger than max - min.
        if(eventKey == null || min < Integer.MIN_VALUE || max > Integer.MAX_VALUE || min > max || intervalSize > max -min || intervalSize <=0){
           return;
        }
        Map<String, String> value = calculateInterval( intervalKey,  min,  max,  intervalSize,  data,  type,subKey);
        if(value!= null){
            // Only the label under intervalKey is sent, with intervalKey as the property name.
            onEvent(eventKey,intervalKey,value.get(intervalKey));
        }
    }

    /**
     * 计算区间
     * @param intervalKey  区间键
     * @param min          区间最小值
     * @param max          区间最大值
     * @param intervalSize           间隔大小
     * @param data        需要进行统计的数据
     * @param type          时间格式
     * @param subKey     分区间事件，最后不同区间的后缀
     */
    private Map<String, String> calculateInterval(String intervalKey, int min, int max, int intervalSize, int  data, TimeUnit type, String subKey) {
        if(min < Integer.MIN_VALUE || max > Integer.MAX_VALUE || min > max || intervalSize > max -min || intervalSize <=0){
            return null;
        }
        Map<String, String> value = new HashMap<String, String>();
        // Values outside [min, max] get open-ended labels, using min or max converted by type,
        // e.g. subKey(-∞, 0) or subKey(10, +∞).
        if(data < min) {
            value.put(intervalKey, subKey+"(-\u221e, " +getResultByType(min,type)+")");
        }else if(data > max){
            value.put(intervalKey, subKey+"("+getResultByType(max,type)+", +\u221e)");
        }else{
            // A size of 1 labels the value itself, e.g. data 7 with a null type gives subKey7.
            if(intervalSize == 1){
                value.put(intervalKey, subKey+getResultByType(data,type));
            }else{
                // Example: min 0, max 10000, size 2000, data 4500, SECONDS gives pos 2, start
                // 4000, end 6000, label subKey[4, 6). Data equal to max falls in [max, max +
                // size): 10000 gives [10, 12).
                int pos = (data - min)/intervalSize;
                int startPos = min +pos * intervalSize;
                int endPos = startPos + intervalSize;
                String startStr = getResultByType(startPos,type);
                String endStr = getResultByType(endPos,type);
                value.put(intervalKey, subKey+"["+startStr+", "+endStr+")");
            }
        }
        return value;
    }

    /**
     * 按时间格式转换毫秒值
     * @param data        需要进行统计的数据
     * @param type          时间格式
     * @return  指定时间格式的值
     */
    private String getResultByType(int data,TimeUnit type) {
        // Treats data as milliseconds and truncates by integer division, e.g. 90000 with MINUTES
        // gives 1. A null type, or a unit finer than milliseconds, returns the number unchanged.
        String result = null;
        if(type == null){
            result = String.valueOf(data);
        }else{
            switch (type){
                case MILLISECONDS:
                    result =  String.valueOf(data);
                    break;
                case SECONDS:
                    result =  String.valueOf(data / 1000);
                    break;
                case MINUTES:
                    result = String.valueOf(data / 1000 / 60);
                    break;
                case HOURS:
                    result = String.valueOf(data / 1000 / 60 / 60);
                    break;
                case DAYS:
                    result = String.valueOf(data / 1000 / 60 / 60 / 24);
                    break;
                default:
                    result =  String.valueOf(data);
                    break;
            }
        }

        return result;
    }

}
