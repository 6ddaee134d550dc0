/*
 * Holds the activation reply fields and lets them pass between components as a Parcelable.
 */
package com.valrovan.sdk.common.applog.network.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data object of /api/v1/activation/activate, parsed by Gson: status (stored as the event
 * report switch) and events (the names logEvent may report).
 */
public class ActivateResponse implements Parcelable {

    private int status;
    private String[] events;

    /**
     * No-argument constructor that Gson can use to create the object before it fills the fields.
     */
    public ActivateResponse() {
    }

    protected ActivateResponse(Parcel in) {
        // Fields are read in the order writeToParcel writes them; changing one order without the
        // other mixes up the values.
        status = in.readInt();
        // A null events array written by writeStringArray comes back as null here too.
        events = in.createStringArray();
    }

    public int getStatus() {
        return status;
    }

    public String[] getEvents() {
        return events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeStringArray(events);
    }

    public static final Creator<ActivateResponse> CREATOR = new Creator<ActivateResponse>() {
        @Override
        public ActivateResponse createFromParcel(Parcel in) {
            return new ActivateResponse(in);
        }

        @Override
        public ActivateResponse[] newArray(int size) {
            return new ActivateResponse[size];
        }
    };
}
