// Stand-in for Mobvista's Frame (Mobvista SDK): one frame of a campaign unit, as the server sent it.
package com.mobvista.msdk.out;

import org.json.JSONObject;

public class Frame {
    final JSONObject data;

    public Frame(JSONObject data) {
        this.data = data;
    }
}
