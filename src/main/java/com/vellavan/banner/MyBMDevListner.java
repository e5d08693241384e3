package com.vellavan.banner;

//开发者回调接口
public interface MyBMDevListner {

	//展示了悬浮球
	void onShowBanner();
	//下载完成后安装时回调
	void onInstall(int adId);
}
