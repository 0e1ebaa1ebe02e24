/*
 * Stand-in for the GCloud voice SDK's engine, which no registry here serves and whose voice service
 * can't be had: only the members that the project calls. It keeps what init is given and answers
 * success.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private Context context;
    private Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /**
     * Returns the engine's result code, 0 for success.
     */
    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return 0;
    }
}
