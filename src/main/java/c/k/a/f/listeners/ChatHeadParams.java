package c.k.a.f.listeners;

import android.content.Context;

import app.util.r;

import c.f.a.a.l;

public class ChatHeadParams extends l {

    public ChatHeadParams(Context context) {
        super(context);


        c = r.i(context,-2);
        d = r.i(context,2);

        b_4 = r.i(context,60);
        a = r.i(context,60);
        g = r.i(context,70);
        f = r.i(context,70);

        r.i(context,100);

        r.i(context,62);
        r.i(context,62);
    }
    
}
