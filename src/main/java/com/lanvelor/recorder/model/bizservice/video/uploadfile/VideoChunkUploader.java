/*
 * Uploads a video to the server by HTTP POST, one chunk per call, after an optional MD5 check that
 * may let the upload be skipped. upload fills the shared params map and the chunkInfo and
 * uploadUrl fields, then calls sendChunk, which builds a multipart body from them, so sendChunk
 * relies on those fields being set first. checkFastUpload posts a form to a separate check
 * endpoint and returns true only when the server says chunked upload should go on. Progress, total
 * size, completion and errors reach listeners only as broadcasts sent through the stored Context.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import tutu.PrefsHelper;
import tutu.ShareConfig;

/**
 * Uploads video files to the server in chunks.
 */
public class VideoChunkUploader {

	private static final String TAG = "UpFileToServer";
	private String uploadUrl;
	private String checkUrl;
	/**
	 * Reused across calls: each upload overwrites the same keys, and sendChunk sends every entry
	 * whose value is not null.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Chunk last given to upload; sendChunk and its progress callback both read it.
	 */
	private ChunkInfo chunkInfo;
	/**
	 * Used only to send broadcasts.
	 */
	private Context context;

	public VideoChunkUploader(Context context) {
		this.context = context;
	}
	
	/**
	 * Prepares the upload parameters for a chunk and sends it.
	 */
	public String upload(ChunkInfo chunkInfo, boolean isSend, boolean uploadToBucket)  {
		// Stored before sendChunk runs, because sendChunk and its progress listener read this
		// field rather than taking the chunk as an argument.
		this.chunkInfo = chunkInfo;
		// Falls back to an empty string when no token is stored.
		String token = PrefsHelper.getString2("token", "");

		String guid = chunkInfo.getGuid();
		if (guid == null || guid.isEmpty()){
			// Math.ceil returns a double, so its text ends in ".0"; with 1234 seconds and a
			// ceiling of 57 this gives "1234" + "57.0" = "123457.0".
			guid = ""+System.currentTimeMillis()/1000 + Math.ceil(Math.random() * 100);
			// Cuts the trailing ".0", so the example becomes "123457".
			guid = guid.substring(0, guid.length() - 2);
		}
		params.put("file_id", chunkInfo.getFileId());
		params.put("keepFileName", chunkInfo.isKeepFileName() + "");
		params.put("id", chunkInfo.getId());
		params.put("guid", guid);
		params.put("file_name", chunkInfo.getFileName()); //file name
		params.put("chunks", chunkInfo.getChunks() + ""); //The number of chunks
		params.put("chunk", chunkInfo.getChunk() + "");  //Index of the current chunk
		params.put("token", token);
		params.put("qq", chunkInfo.getUploaderQq()); //Uploader's QQ
		params.put("video_img_url", chunkInfo.getVideoImageUrl()); //Video thumbnails
		params.put("video_desc", chunkInfo.getUploadDesc()); //  description
		params.put("tag_id", chunkInfo.getTagId()); // Tag id
		params.put("md5", chunkInfo.getFileMd5()); // Md5 value
		params.put("theme_id", String.valueOf(chunkInfo.getTheme_id())); //Theme id
		params.put("ssl_type", String.valueOf(chunkInfo.getType()));
		// Picks the endpoint that sendChunk posts to.
		if (uploadToBucket) {
			uploadUrl = ShareConfig.getBucketUploadUrl();
		} else {
			uploadUrl = ShareConfig.getUploadUrl();
		}
		String result = sendChunk(isSend);
		Log.i(TAG, "result " + result);
		return result;
	}

	/**
	 * Sends the current chunk with the prepared parameters
	 * @param isSend whether to broadcast the finish action when the server reports completion
	 * @return the server response, or "failed"
	 */
	public String sendChunk(final boolean isSend) {
		// Each progress report becomes an ACTION_UPDATE broadcast carrying a fresh ChunkInfo with
		// only the chunk count, the chunk index and the progress value set.
		ProgressMultipartEntity progressEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
            @Override
            public void onProgress(long num) {
                Intent broadcastIntent = new Intent();
                ChunkInfo sendChunkInfo = new ChunkInfo();
                sendChunkInfo.setChunks(chunkInfo.getChunks());
                sendChunkInfo.setChunk(chunkInfo.getChunk());
                // The long progress value is narrowed to int here.
                sendChunkInfo.setProgress((int)(num));
                broadcastIntent.putExtra("chunkIntent", sendChunkInfo);
                broadcastIntent.setAction("ACTION_UPDATE");
                Log.i(TAG, "CustomMultipartEntity " + num);
                context.sendBroadcast(broadcastIntent);
            }
		});
		if(params != null && !params.isEmpty()){
			for(Map.Entry<String, String> entry :params.entrySet()){
				StringBody tmp = null;
				try {
					// Null values are skipped, so a field left unset on the chunk is simply
					// missing from the request.
					if(entry.getValue() == null){
			    		continue;//Skip null values
			    	}
					// Each value is URL-encoded as UTF-8 before it becomes a text part, so a space
					// is sent as "+".
					tmp = new StringBody(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				progressEntity.addPart(entry.getKey(), tmp);
			}
		}

		// The file part is added after all text fields.
		ChunkFileBody bin = new ChunkFileBody(chunkInfo);
		progressEntity.addPart("file", bin);
		// The length covers the text parts as well as the file part.
		long sendSize = progressEntity.getContentLength();

		Intent broadcastIntent1 = new Intent();
		// Sent as "max", narrowed to int, so listeners can size a progress bar before any bytes go
		// out.
		broadcastIntent1.putExtra("max", (int)sendSize);
		broadcastIntent1.setAction("upfile");
		Log.i(TAG, "chunck length:" + sendSize / 1024 + "k");

		context.sendBroadcast(broadcastIntent1);
		
		HttpPost post = new HttpPost(uploadUrl);
		post.setEntity(progressEntity);
		DefaultHttpClient client = new DefaultHttpClient();
		BasicHttpContext httpContext = new BasicHttpContext();
		// Returned as-is when the request throws or the status is not 200.
		String retMsg = "failed";
		try {
			// Only the connection timeout is set, at 10000 ms; reads have no limit set here.
			client.getParams().setParameter("http.connection.timeout",
					10000);
			HttpResponse resp = client.execute(post, httpContext);
			int code = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "视频上传返回码" + code);
			switch (code) {
			case 200:
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(resp.getEntity()
								.getContent()));

				// Lines are joined with no separator, so line breaks in the body are dropped.
				String str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}

				retMsg = sb.toString();

				try {
					JSONObject jsonObject = new JSONObject(retMsg);
					String responseCode = jsonObject.optString("code");
					String responseMsg = jsonObject.optString("msg");
					String responseData = jsonObject.optString("data");
					// Code "1" means every chunk is on the server; "2" means only this chunk was
					// accepted.
					if(responseCode.equals("1")){ //Upload successful, all chunks are done
						if (isSend) {
							// The data field is parsed again as an object only when isSend is
							// true; if it is not an object, the catch below returns " ".
							JSONObject dataObj = new JSONObject(responseData); //Parse the data field
							String videoUrl = dataObj.optString("video_url"); //The video's play address
							this.sendActionBroadcast("ACTION_FINISH", responseMsg, videoUrl);
						}
						// Returns the raw response body.
						return retMsg;
					}else if(responseCode.equals("2")){//chunk uploaded
						Log.v(TAG, "分片上传成功");
					}else{ //Any other code is an upload error
						Log.e(TAG, "sdk upload failed:" + responseCode);
						this.sendActionBroadcast("ACTION_ERROR", responseMsg, "");
						// Any other code broadcasts ACTION_ERROR with the server's msg text.
						return "failed";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "sdk upload failed");
					// A body that is not JSON returns a single space, not "failed".
					return " ";
				}

					break;
			default:
				Log.i(TAG, "sdk upload failed");
			    // Any non-200 status broadcasts an error carrying the status code and then returns
			    // "failed".
			    this.sendActionBroadcast("ACTION_ERROR", "上传失败code" + code, "");
			   break;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {// Network error
			e.printStackTrace();
			
			this.sendActionBroadcast("ACTION_ERROR", "网络出错", "");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retMsg;
	}
	/**
	 * Asks the server, by MD5, whether the same file was uploaded before.
	 * Broadcasts the finish or error action where the server says so.

	 * @return true if the chunked upload should go on
	 */
	public boolean checkFastUpload(FileInfo fileInfo, String md5) {
		// The check endpoint is separate from both upload URLs.
		checkUrl = ShareConfig.getCheckUrl();
		boolean retMsg = false;
		try {
			HttpPost post = new HttpPost(checkUrl);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("theme_id", String.valueOf(fileInfo.getTheme_id())));
			nvps.add(new BasicNameValuePair("ssl_type", String.valueOf(fileInfo.getType())));
			nvps.add(new BasicNameValuePair("tag_id", fileInfo.getTagId()));
			nvps.add(new BasicNameValuePair("file_name", fileInfo.getFileName()));
			// The token is read from preferences again for each call.
			nvps.add(new BasicNameValuePair("token", PrefsHelper.getString2("token", "")));
			nvps.add(new BasicNameValuePair("uploader_gname", fileInfo.getUploaderGname()));
			nvps.add(new BasicNameValuePair("uploader_gid", fileInfo.getUploaderGid()));
			nvps.add(new BasicNameValuePair("uploader_qq", fileInfo.getUploaderQq()));
			nvps.add(new BasicNameValuePair("md5", md5)); // md5
			nvps.add(new BasicNameValuePair("from", "APP")); // from
			Log.i(TAG, "get md5:" + md5);
			// Only logs whether the token is empty, never its value.
			Log.i(TAG, "token is:" + (TextUtils.isEmpty(PrefsHelper.getString2("token", "")) ? "empty" : "***"));
			// Form fields are encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			Log.i(TAG, "视频上传返回码" + code);
			switch (code) {
			case 200:
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				String respText = sb.toString();
				Log.v(TAG, "retMsg:" + respText);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(respText);
					String responseCode = jsonObject.optString("code");
					String responseMsg = jsonObject.optString("msg");
					String responseData = jsonObject.optString("data");
					// Only this branch sets true; every other outcome, including exceptions and
					// non-200 statuses, leaves false.
					if (responseCode.equals("1")) {
						// The chunked upload may go on
						retMsg = true;
					}else if(responseCode.equals("2")){
						// Fast transfer completed
						JSONObject dataObj = new JSONObject(responseData);
						// Codes "2" and "-6" both broadcast ACTION_FINISH with the video_url from
						// data, so the caller should stop uploading.
						String videoUrl = dataObj.optString("video_url");
						this.sendActionBroadcast("ACTION_FINISH", responseMsg, videoUrl);
						Log.e(TAG, "Fast transfer has cmopleted!");
						retMsg = false;
					} else if(responseCode.equals("-6")){
						// The video was already uploaded
						JSONObject dataObj = new JSONObject(responseData);
						String videoUrl = dataObj.optString("video_url");
						this.sendActionBroadcast("ACTION_FINISH", responseMsg, videoUrl);
						Log.e(TAG, "You has uploaded video,please share directly!");
						retMsg = false;
					} else {
						Log.e(TAG, "sdk upload failed");
						this.sendActionBroadcast("ACTION_ERROR", responseMsg, "");
						retMsg = false;
					}
				} catch (JSONException e) {
					// A non-JSON body returns false without sending any broadcast.
					e.printStackTrace();
					Log.i(TAG, "sdk upload failed");
				}

				break;
			default:
				Log.i(TAG, "sdk upload failed");
				this.sendActionBroadcast("ACTION_ERROR", "上传失败code" + code, "");
				break;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {// Network error
			e.printStackTrace();
			this.sendActionBroadcast("ACTION_ERROR", "网络出错", "");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retMsg;
	}

	/**
	 *Send messages to update the UI
	 *
	 */
	private void sendActionBroadcast(String action, String msg, String videoUrl) {
		// Every broadcast carries "msg" and "url" extras; error broadcasts pass an empty url.
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("msg", msg);
		broadcastIntent.putExtra("url", videoUrl);
		broadcastIntent.setAction(action);
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Obtain the MD5 hex value of a string
	 * @param string
	 */
	public String md5(String string) {
		String result = null;
		MessageDigest digest = null;
		try {
			// Returns null if the MD5 algorithm is unavailable.
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on different devices.
			digest.update(string.getBytes());
			result = VideoChunkUploader.digestToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes two lowercase hex digits per byte, high nibble first, so a 16-byte MD5 gives 32
	 * characters.
	 */
	private static String digestToHex(MessageDigest digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// The mask removes sign extension: byte -1 (0xFF) shifts to -1, and & 0xf gives 15, so
			// it writes "f".
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			// Leading zeros are kept: byte 0x0A gives "0" then "a".
			sb.append(Integer.toHexString(b & 0xf));
		}

		return sb.toString();
	}
}
