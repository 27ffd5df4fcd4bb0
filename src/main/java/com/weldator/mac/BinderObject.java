/*
 * Carries an IBinder together with a descriptor string across a Parcel. writeToParcel writes the
 * descriptor and then the binder, and the Parcel constructor reads them back in that same order,
 * so the two must change together. The CREATOR field rebuilds instances through that constructor,
 * and a null parcel leaves both fields null.
 */
package com.weldator.mac;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class BinderObject implements Parcelable {


    public static final Parcelable.Creator<BinderObject> CREATOR = new BinderObjectCreator();
    
    protected IBinder binder;
    protected String descriptor;

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		if( out != null){
			out.writeString(descriptor);  //描述信息
			out.writeStrongBinder(binder);  //真正的Binder
		}
		Log.w("lhc","writeToParcel(), binder="+binder +", descriptor="+descriptor);
	}
	
	public BinderObject(Parcel in){
		if( in != null){
			descriptor = in.readString();  //描述
			binder = in.readStrongBinder();  //把Binder还原回去啊
			Log.w("lhc","BinderObject(), binder="+binder);
		}
	} 
	
	public IBinder getBinder(){
		return binder;
	}
    
}
