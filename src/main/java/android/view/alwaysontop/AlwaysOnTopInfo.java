/*
 * Describes one AOT app, built either from the package manager's ResolveInfo for its service plus
 * that service's optional meta-data XML, or from a Parcel. The id is the component's short
 * flattened string, and getComponent rebuilds the ComponentName from it. writeToParcel and the
 * Parcel constructor use the same field order: id, enabled as an int, disable-list resource id,
 * mother package. The two must change together.
 */
package android.view.alwaysontop;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Xml;

import com.almero.framework.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An AOT app: its service's component and what its optional meta-data
 * ({@link #SERVICE_META_DATA}, an &lt;alwaysontop&gt; element) tells.
 */
public final class AlwaysOnTopInfo implements Parcelable {
    public static final String SERVICE_META_DATA = "android.alwaysontopservice";

    /**
     * The only form of the component kept; getComponent parses it back on each call.
     */
    final String mId;
    final boolean mEnabled;
    final int mIsDisableListResId;
    final String mAotMotherAppPkg;

    /**
     * Throws XmlPullParserException when the meta-data's first element is not alwaysontop or the
     * app's resources can't be found. Without meta-data the resource id stays 0 and the package
     * null.
     */
    public AlwaysOnTopInfo(Context context, ResolveInfo service) throws XmlPullParserException, IOException {
        ServiceInfo si = service.serviceInfo;
        mId = new ComponentName(si.packageName, si.name).flattenToShortString();
        mEnabled = si.isEnabled();
        int disableListResId = 0;
        String motherAppPkg = null;
        XmlResourceParser parser = si.loadXmlMetaData(context.getPackageManager(), SERVICE_META_DATA);
        if (parser != null) {
            try {
                int type;
                // Skips text, comments and the declaration up to the first start tag. If the
                // document ends first, getName returns null and the check below throws.
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                }
                if (!"alwaysontop".equals(parser.getName())) {
                    throw new XmlPullParserException("Meta-data does not start with alwaysontop tag");
                }
                AttributeSet attrs = Xml.asAttributeSet(parser);
                // Attributes are resolved against the app's own resources, so a resource reference
                // in the meta-data points into that app's package.
                TypedArray sa = context.getPackageManager().getResourcesForApplication(si.applicationInfo)
                        .obtainAttributes(attrs, R.styleable.AlwaysOnTop);
                // 0 is kept when the meta-data gives no isDisableList.
                disableListResId = sa.getResourceId(R.styleable.AlwaysOnTop_isDisableList, 0);
                motherAppPkg = sa.getString(R.styleable.AlwaysOnTop_aotMotherAppPkg);
                // Recycled once both values are read; sa must not be used after this.
                sa.recycle();
            } catch (PackageManager.NameNotFoundException e) {
                // The lookup failure is rethrown as the parser exception that the constructor
                // declares, so callers handle one kind of error for bad meta-data.
                throw new XmlPullParserException("Unable to create context for: " + si.packageName);
            } finally {
                // Closed on every path, including the throws above.
                parser.close();
            }
        }
        mIsDisableListResId = disableListResId;
        mAotMotherAppPkg = motherAppPkg;
    }

    AlwaysOnTopInfo(Parcel source) {
        mId = source.readString();
        // Reads back the int that writeToParcel writes for the boolean; any nonzero value is true.
        mEnabled = source.readInt() != 0;
        mIsDisableListResId = source.readInt();
        mAotMotherAppPkg = source.readString();
    }

    /** The service's component as a short string, e.g. com.almero.app.alwaysonMusic/.AlwaysOnTopMusic. */
    public String getId() {
        return mId;
    }

    public ComponentName getComponent() {
        // Parses the short form on each call, expanding a class name that starts with a dot
        // against the package.
        return ComponentName.unflattenFromString(mId);
    }

    /** Whether the app's service and the app are enabled. */
    public boolean getEnabled() {
        return mEnabled;
    }

    /** The resource given as isDisableList; an app that gives one is left off the enabled list. */
    public int getIsDisableListResourceId() {
        return mIsDisableListResId;
    }

    /** The package of the full app that this AOT app belongs to. */
    public String getAotMotherAppPkg() {
        return mAotMotherAppPkg;
    }

    @Override
    public String toString() {
        return "AlwaysOnTopInfo{" + mId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        // The boolean goes as 1 or 0.
        dest.writeInt(mEnabled ? 1 : 0);
        dest.writeInt(mIsDisableListResId);
        dest.writeString(mAotMotherAppPkg);
    }

    public static final Parcelable.Creator<AlwaysOnTopInfo> CREATOR = new Parcelable.Creator<AlwaysOnTopInfo>() {
        public AlwaysOnTopInfo createFromParcel(Parcel source) {
            return new AlwaysOnTopInfo(source);
        }

        // Gives Parcel a typed array of the requested size when it reads an array of these.
        public AlwaysOnTopInfo[] newArray(int size) {
            return new AlwaysOnTopInfo[size];
        }
    };
}
