/*
 * Serves as the Parcelable.Creator for AutocompleteFilter: the static method writes a filter into
 * a Parcel, and a(Parcel) rebuilds one from it. Each field is tagged with a number (1, 2 or 1000),
 * and the reader's switch cases use the same numbers, so the two stay in step.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzc implements Parcelable.Creator {
    /**
     * start is taken before the field writes and passed to the final call after them, so every
     * field write must stay between those two calls.
     */
    static void a(AutocompleteFilter autocompleteFilter, Parcel parcel, int flags) {
        int start = zzb.a(parcel);
        zzb.a(parcel, 1, autocompleteFilter.b);
        zzb.a(parcel, 1000, autocompleteFilter.a);
        zzb.a(parcel, 2, autocompleteFilter.c, false);
        zzb.a(parcel, start);
    }

    /**
     * Fields absent from the parcel keep their starting values of false, null and 0, and numbers
     * other than 1, 2 and 1000 go to the default branch.
     */
    public AutocompleteFilter a(Parcel parcel) {
        boolean flag = false;
        int end = zza.b(parcel);
        ArrayList<Integer> integers = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.a(parcel);
            switch (zza.a(header)) {
                case 1:
                    flag = zza.c(parcel, header);
                    break;
                case 2:
                    integers = zza.B(parcel, header);
                    break;
                case 1000:
                    code = zza.g(parcel, header);
                    break;
                default:
                    zza.b(parcel, header);
                    break;
            }
        }
        // If reading stopped past end instead of exactly at it, a zza$zza is thrown and no filter
        // is returned.
        if (parcel.dataPosition() == end) {
            return new AutocompleteFilter(code, flag, integers);
        }
        throw new zza$zza("Overread allowed size end=" + end, parcel);
    }

    public AutocompleteFilter[] a(int size) {
        return new AutocompleteFilter[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
