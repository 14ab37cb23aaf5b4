// Stand-in for iFlytek's SpeechSynthesizer: speaks through the platform TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	// utterance id -> listener (may be null) of each text not done yet; main thread only
	private final Map<String, SynthesizerListener> pending = new HashMap<String, SynthesizerListener>();
	private final TextToSpeech tts;
	private int count;

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer(context.getApplicationContext());
	}

	private SpeechSynthesizer(Context context) {
		tts = new TextToSpeech(context, null);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) { report(id, false, null); }
			@Override
			public void onDone(String id) { report(id, true, null); }
			@Override
			public void onError(String id) { report(id, true, new SpeechError()); }
		});
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		String id = "utterance" + (++count);
		pending.put(id, listener);
		return tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);
	}

	public void stopSpeaking() {
		pending.clear();
		tts.stop();
	}

	private void report(final String id, final boolean done, final SpeechError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SynthesizerListener l = done ? pending.remove(id) : pending.get(id);
				if (l != null && done) {
					l.onCompleted(error);
				} else if (l != null) {
					l.onSpeakBegin();
				}
			}
		});
	}
}
