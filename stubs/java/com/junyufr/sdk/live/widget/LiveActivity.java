// Stand-in for the junyufr liveness SDK's camera screen (com.junyufr.sdk.live, not served; a camera/face
// engine). Plain stand-in: it takes no pictures and checks no face. Started with the caller's extras, it hands
// the listener set by U1 the bytes of one JPEG picture (a grey frame naming the requested actions) as if
// every action had passed, or stopByError(LiveErrorMessages.NO_ACTION) when no action was asked, then closes.
package com.junyufr.sdk.live.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.junyufr.sdk.live.widget.bean.Action;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import liveness.LiveErrorMessages;

public class LiveActivity extends Activity {
    /** Result listener of the SDK (its obfuscated name is kept as callers use it). */
    public interface e {
        void allActionComplete(byte[] data);

        void stopByError(int errorCode);
    }

    private static e listener;

    public static void U1(e l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e l = listener;
        listener = null;
        @SuppressWarnings("unchecked")
        ArrayList<Action> actions = (ArrayList<Action>) getIntent().getSerializableExtra("actionArray");
        if (l != null) {
            if (actions == null || actions.isEmpty()) {
                l.stopByError(LiveErrorMessages.NO_ACTION);
            } else {
                l.allActionComplete(picture(actions));
            }
        }
        finish();
    }

    private static byte[] picture(ArrayList<Action> actions) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        int y = 40;
        for (Action action : actions) {
            canvas.drawText(action.type + " " + action.difficult, 20, y, paint);
            y += 30;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
