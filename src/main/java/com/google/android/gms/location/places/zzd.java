/*
 * Serves as the Parcelable.Creator for NearbyAlertFilter. The static method writes six fields
 * under the numbers 1 to 5 and 1000, and a(Parcel) reads them back by matching those numbers in
 * its switch. The same end check as the other creators guards the result.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzd implements Parcelable.Creator {
    /**
     * Each field uses its own write call, matched to a reader case of the same number, and start
     * pairs with the final call, which must come after every field write.
     */
    static void a(NearbyAlertFilter nearbyAlertFilter, Parcel parcel, int flags) {
        int start = zzb.a(parcel);
        zzb.b(parcel, 1, nearbyAlertFilter.b, false);
        zzb.a(parcel, 1000, nearbyAlertFilter.a);
        zzb.a(parcel, 2, nearbyAlertFilter.c, false);
        zzb.c(parcel, 3, nearbyAlertFilter.d, false);
        zzb.a(parcel, 4, nearbyAlertFilter.e, false);
        zzb.a(parcel, 5, nearbyAlertFilter.f);
        zzb.a(parcel, start);
    }

    /**
     * Starting values of null, false and 0 are what the filter gets for any field missing from the
     * parcel, and unknown numbers go to the default branch.
     */
    public NearbyAlertFilter a(Parcel parcel) {
        boolean flag = false;
        String text = null;
        int end = zza.b(parcel);
        ArrayList userDataTypes = null;
        ArrayList<Integer> integers = null;
        ArrayList<String> strings = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.a(parcel);
            switch (zza.a(header)) {
                case 1:
                    strings = zza.C(parcel, header);
                    break;
                case 2:
                    integers = zza.B(parcel, header);
                    break;
                case 3:
                    // UserDataType.CREATOR is passed so each element of this list is rebuilt
                    // through that type's own creator.
                    userDataTypes = zza.c(parcel, header, UserDataType.CREATOR);
                    break;
                case 4:
                    text = zza.p(parcel, header);
                    break;
                case 5:
                    flag = zza.c(parcel, header);
                    break;
                case 1000:
                    code = zza.g(parcel, header);
                    break;
                default:
                    zza.b(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // The constructor takes code first, then the fields in number order 1 to 5, so the
            // arguments do not follow the order of the switch.
            return new NearbyAlertFilter(code, strings, integers, userDataTypes, text, flag);
        }
        throw new zza$zza("Overread allowed size end=" + end, parcel);
    }

    /**
     * Reached through newArray, and only allocates the array, leaving every slot null.
     */
    public NearbyAlertFilter[] a(int size) {
        return new NearbyAlertFilter[size];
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
