// Stand-in for the var3d framework's Android launcher. Its in-app billing answers unpaid: no purchase
// result reaches the listener unless a test delivers one through resultListener itself.
package var3d.net.center.android;

import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;

import java.util.List;

import var3d.net.center.VListener;

public abstract class VAndroidLauncher extends AndroidApplication implements VListener {

	public interface ResultListener {
		void onResult(String sku);
	}

	public ResultListener resultListener;

	public void initIAP(List<String> items) {
		Log.i("IAP", "init " + items);
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}

	public void startPurchase(String sku) {
		Log.i("IAP", "not paid: " + sku);
	}
}
