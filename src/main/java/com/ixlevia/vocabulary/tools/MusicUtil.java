/*
 * Speaks vocabulary words and plays result sound effects. speekWord reads the voice-language
 * setting from Public. With value 1 it plays a bundled word_audio mp3 on wordPlayer when that
 * asset opens, and falls back to TextToSpeech otherwise; with value 2 it always uses TextToSpeech.
 * Both paths report completion to the single completeListener. playResult plays the fail or
 * success wav from assets on successPlayer and reports to audioEffectListener. Each player and the
 * speech engine is created on first use and freed only by the matching destroy method.
 */
package com.ixlevia.vocabulary.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lazily created singleton that owns one TextToSpeech and two MediaPlayers. playerType records
 * which engine spoke last, so stopSpeak stops that one.
 */
public class MusicUtil {
    /**
     * Created by getInstance and never cleared afterwards.
     */
    private static MusicUtil musicUtil;
    private MediaPlayer successPlayer;
    private MediaPlayer wordPlayer;

    private OnSpeakCompleteListener completeListener;
    private OnAudioEffectListener audioEffectListener;
    public boolean isSpeaking;
    private int playerType = 0;/*0:speechTool 1:mediaPlayer*/
    public TextToSpeech speech_tool = null;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer one from creating two instances.
     */
    public static MusicUtil getInstance() {
        if (musicUtil == null) {
            synchronized (Public.class) {
                if (musicUtil == null) {
                    musicUtil = new MusicUtil();
                }
            }
        }
        return musicUtil;
    }

    /**
     * Creates wordPlayer only once. Its completion callback reads completeListener when playback
     * ends, so whatever listener is current at that moment gets the call.
     */
    public void initWordPlayer(Context context) {
        try {
            if (wordPlayer == null) {
                wordPlayer = new MediaPlayer();
                wordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (completeListener != null)
                            completeListener.speakCompletion();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSpeechTool() {
        if (speech_tool == null) {
            // Initialization is asynchronous, so the language, pitch, rate and progress listener
            // are set only when onInit later reports SUCCESS.
            speech_tool = new TextToSpeech(BZApplication.getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    //判断是否转化成功
                    if (status == TextToSpeech.SUCCESS) {
                        //设定语言为美式英语
                        int result = speech_tool.setLanguage(Locale.US);
                        //设置音调
                        speech_tool.setPitch(0.6f);
                        //设置语速
                        speech_tool.setSpeechRate(2.0f);
                        //判断语言是否可用
                        if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            Toast.makeText(BZApplication.getContext(), "暂不支持朗读！", Toast.LENGTH_SHORT).show();
                        }
                        speech_tool.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                            }

                            @Override
                            public void onDone(String s) {
                                if (completeListener != null)
                                    completeListener.speakCompletion();
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    } else {
                        Toast.makeText(BZApplication.getContext(), "初始化失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * stop cuts off speech in progress and shutdown frees the engine. Setting the field to null
     * lets initSpeechTool build a new engine later.
     */
    public void destroySpeechTool() {
        if (speech_tool != null) {
            speech_tool.stop();
            speech_tool.shutdown();
            speech_tool = null;
        }
        // Every screen calls this as it closes, so the completion listener, which belongs to that
        // screen, goes with it and never runs for a closed screen.
        completeListener = null;
    }

    private void initSuccessPlayer(Context context) {
        try {
            if (successPlayer == null) {
                successPlayer = new MediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only result 0 (fail.wav) and result 1 (success.wav) are handled; for any other value no
     * sound plays and the exception is swallowed.
     */
    public void playResult(Context context, int result) {
        if (successPlayer == null) {
            initSuccessPlayer(context);
        }
        AssetFileDescriptor fd = null;
        try {
            if (result == 0) {
                fd = context.getResources().getAssets().openFd("result_effect/fail.wav");
            } else if (result == 1) {
                fd = context.getResources().getAssets().openFd("result_effect/success.wav");
            }
            // reset returns the reused player to the idle state, which setDataSource requires, and
            // it also stops any effect still playing.
            successPlayer.reset();
            successPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            successPlayer.prepare();
            successPlayer.start();
            // The descriptor is closed once playback has started.
            fd.close();
            successPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (audioEffectListener != null)
                        audioEffectListener.playCompletion();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * After release the player can't be used again, so the field is set to null and the next
     * playResult creates a new player.
     */
    public void destroySuccessPlayer() {
        if (successPlayer != null) {
            successPlayer.release();
            successPlayer = null;
        }
    }

    /**
     * Returns true only when the asset word_audio/<word>.mp3 opens. For "apple" it opens
     * word_audio/apple.mp3, and a missing asset throws, which is caught and gives false.
     */
    private boolean isFileExists(String wordname) throws IOException {
        boolean result = false;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = BZApplication.getContext().getAssets();
            inputStream = assetManager.open("word_audio/" + wordname + ".mp3");
            if (inputStream != null) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }

    public void speekWord(String wordname, Context context) {
        try {
            // The setting is a string parsed as an int. A non-numeric value throws, which is
            // caught and logged, and nothing plays. Values other than 1 and 2 match no case, so
            // nothing plays, yet isSpeaking is still set.
            String voice_language = Public.getInstance().settingModel.getAll_volice_language();
            switch (Integer.parseInt(voice_language)) {
                case 1:
                    if (!isFileExists(wordname)) {
                        //use tts speak
                        playerType = 0;
                        if (speech_tool == null) {
                            initSpeechTool();
                        }
                        HashMap<String, String> hashMap = new HashMap();
                        // The utterance id makes the engine send progress callbacks, so onDone can
                        // report completion. QUEUE_FLUSH drops anything queued or still speaking,
                        // so the new word replaces it.
                        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wordId");
                        speech_tool.speak(wordname, TextToSpeech.QUEUE_FLUSH, hashMap);
                    } else {
                        //use mediaplayer speak
                        playerType = 1;
                        if (wordPlayer == null) {
                            initWordPlayer(context);
                        }
                        // Opens the same asset that isFileExists just checked. The descriptor is
                        // closed after playWordAudio has prepared and started the player.
                        AssetFileDescriptor fileDescriptor = context.getResources().getAssets().openFd("word_audio/" + wordname + ".mp3");
                        MusicUtil.getInstance().playWordAudio(fileDescriptor);
                        fileDescriptor.close();
                    }
                    break;
                case 2:
                    //use tts speak
                    playerType = 0;
                    if (speech_tool == null) {
                        initSpeechTool();
                    }
                    HashMap<String, String> hashMap = new HashMap();
                    hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wordId");
                    speech_tool.speak(wordname, TextToSpeech.QUEUE_FLUSH, hashMap);
                    break;
            }
            // This is set before playback finishes and is not cleared on completion; only
            // stopSpeak clears it.
            isSpeaking = true;
        } catch (Exception e) {
            Log.i("朗读", "异常:" + wordname);
        }
    }

    public void stopSpeak() {
        // Stops only the engine recorded by the last speekWord call; the other engine is not
        // touched.
        if (playerType == 0) {
            if (speech_tool != null) {
                speech_tool.stop();
            }
        } else {
            MusicUtil.getInstance().stopWordAudio();
        }
        isSpeaking = false;
    }

    private void playWordAudio(AssetFileDescriptor wordAudioAsset) {
        try {
            // reset lets the player be reused from word to word. prepare is synchronous and blocks
            // until the file is ready to start.
            wordPlayer.reset();
            wordPlayer.setDataSource(wordAudioAsset.getFileDescriptor(), wordAudioAsset.getStartOffset(), wordAudioAsset.getLength());
            wordPlayer.prepare();
            wordPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback without releasing the player; the reset in the next playWordAudio makes it
     * playable again.
     */
    public void stopWordAudio() {
        if (wordPlayer != null) {
            wordPlayer.stop();
        }
    }

    /**
     * Stops and frees the player, then sets the field to null so initWordPlayer creates a new one
     * on the next asset playback.
     */
    public void destroyWordPlayer() {
        if (wordPlayer != null) {
            wordPlayer.stop();
            wordPlayer.release();
            wordPlayer = null;
        }
    }

    /**
     * Only one speak listener is held: a new one replaces the previous one, and passing null
     * clears it.
     */
    public void setSpeakCompleteListener(OnSpeakCompleteListener listener) {
        if (completeListener != null)
            completeListener = null;
        completeListener = listener;
    }

    /**
     * Only one effect listener is held. destroySuccessPlayer does not clear it.
     */
    public void setAudioEffectListener(OnAudioEffectListener listener) {
        audioEffectListener = listener;
    }

    /**
     * Called both when wordPlayer finishes a word and when the speech engine reports onDone.
     */
    public interface OnSpeakCompleteListener {
        void speakCompletion();
    }

    /**
     * Called when a sound started by playResult finishes.
     */
    public interface OnAudioEffectListener {
        void playCompletion();
    }
}
