/*
 * Plays a raw resource on a new MediaPlayer and releases that player in its completion listener,
 * so each call frees its own player.
 */
package com.obdenix.wms_hht.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtils {
	
	public static void playMedia(Context context, int resourceId) {
		MediaPlayer mPlayer = MediaPlayer.create(context, resourceId);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}
}
