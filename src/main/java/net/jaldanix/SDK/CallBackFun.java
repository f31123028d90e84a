/*
 * Listener that SDKInterface holds; OnGetDeviceList fires once camera detail parsing ends.
 */
package net.jaldanix.SDK;

public interface CallBackFun 
{
	void OnGetDeviceList();
	void OnGetIOList();
	void OnFocesPlayView(CameraDetailInfo device);
}
