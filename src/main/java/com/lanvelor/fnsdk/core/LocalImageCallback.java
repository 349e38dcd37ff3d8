package com.lanvelor.fnsdk.core;

class LocalImageCallback implements ImagePicker.ImagePickCallback
{
	private final SsjjFNParams params;
	private final SdkCallback callback;

	LocalImageCallback(SsjjFNParams params, SdkCallback callback)
	{
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void onCancel()
	{
		if (callback != null)
		{
			callback.onCallback(2, "用户取消", params);
		}
	}

	@Override
	public void onResult(String outputPath)
	{
		params.put("outputPath", outputPath);
		if (callback != null)
		{
			callback.onCallback(0, "成功", params);
		}
	}
}
