// Stand-in for RongCloud's MessageContent (io.rong.imlib.model): the base of the app's message types.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
