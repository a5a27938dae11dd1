package com.almero.provider.skycontacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Contract for the "skycontacts" provider: authority, content URIs, column names, intent actions
 * and extra keys. Everything declared inside is implicitly public and static, and fields are
 * implicitly final.
 */
public interface SkyContacts {

	public static final String AUTHORITY = "skycontacts";

	/**
	 * Base for the provider URIs below. SkyGroups, SkyContactsBase, SpeedDial and
	 * SkyGroupMembership append to it, so changing AUTHORITY moves all of them.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final int KIND_SKY_BASE = 1000;

	@Deprecated
	Uri addToGroup(ContentResolver resolver, long rawContactId, String groupName);

	@Deprecated
	Uri addToGroup(ContentResolver resolver, long rawContactId, long groupId);

	@Deprecated
	String getGroupNameFromRawContact(ContentResolver resolver, long rawContactId);

	@Deprecated
	ArrayList<String> getGroupNameFromContact(ContentResolver resolver, long contactId);

	@Deprecated
	int getGroupIdForRawContact(ContentResolver resolver, long rawContactId);

	@Deprecated
	ArrayList<Long> getGroupIdForContact(ContentResolver resolver, long contactId);

	@Deprecated
	String getGroupName(ContentResolver resolver, long groupId);

	@Deprecated
	int getGroupMemberCount(Context context, long groupId);

	@Deprecated
	Uri getGroupRingtoneForPerson(ContentResolver resolver, long personId, boolean useDefault);

	@Deprecated
	boolean isCallRejectedGroup(ContentResolver resolver, long groupId);

	@Deprecated
	boolean isCallAllowedGroup(ContentResolver resolver, long groupId);

	@Deprecated
	int updateGroupMembership(ContentResolver resolver, long rawContactId, String groupName);

	@Deprecated
	int updateGroupMembership(ContentResolver resolver, long rawContactId, long groupId);

	@Deprecated
	InputStream openGroupPhotoInputStream(ContentResolver resolver, Uri groupUri);

	@Deprecated
	Bitmap loadGroupPhoto(Context context, Uri groupUri, int placeholderImageResource, BitmapFactory.Options options);

	long getDefaultSpeedDial(ContentResolver resolver, long id);

	/**
	 * Same lookup as the three-argument overload below, without the stripSpace argument.
	 */
	String getSpeedDialNumber(ContentResolver resolver, long speedDialValue);

	String getSpeedDialNumber(ContentResolver resolver, long speedDialValue, boolean stripSpace);

	@Deprecated
	Cursor queryGroupMember(ContentResolver resolver, long groupId);

	int getGrowingImageLevel(ContentResolver resolver, long contactId);

	boolean saveGroupRingtone(ContentResolver resolver, long groupId, Uri ringtoneUri);

	Uri getGroupRingtone(ContentResolver resolver, long id, boolean isGroupId);

	String getGroupLedColor(ContentResolver resolver, long personId);

	/**
	 * Through its two interfaces it exposes GROUP_ID, CUSTOM_RINGTONE, _ID and _COUNT. The
	 * deprecated SkyGroupsColumns names are not reachable from here.
	 */
	public static final class SkyGroups implements SkyGroupsColumns2, BaseColumns {
    	public final static String CONTENT_DIRECTORY = "skygroups";
    	
        public static final Uri CONTENT_URI = Uri.parse(SkyContacts.CONTENT_URI + "/" + CONTENT_DIRECTORY);
    	public final static String CONTENT_TYPE="vnd.almero.cursor.dir/skygroup";
    	public final static String CONTENT_ITEM_TYPE="vnd.almero.cursor.item/skygroup";
    	
		
	}

	/**
	 * Both this interface and SkyGroupsColumns declare CUSTOM_RINGTONE. A class implementing both
	 * would make that name an ambiguous, non-compiling reference, even though the values are
	 * equal.
	 */
	interface SkyGroupsColumns2 {
        public static final String GROUP_ID = "group_id";
        public static final String CUSTOM_RINGTONE="custom_ringtone";
    }

	@Deprecated
	interface SkyGroupsColumns {
        public static final String NAME="name";
        public static final String SORT_ORDER="sort_order";
        public static final String REJECTED_GROUP = "rejected";
        public static final String ALLOWED_GROUP = "allowed";
        public static final String MODE="mode";
        /**
         * Allowed values of the MODE column.
         */
        public static final int MODE_NORMAL=0;
        public static final int MODE_FRIENDS=1;
        public static final int MODE_BUSINESS=2;
        public static final String CUSTOM_RINGTONE="custom_ringtone";
        public static final String CUSTOM_MSG_RINGTONE="custom_msg_ringtone";
        public static final String CUSTOM_RINGTONE_VOLUME="custom_ringtone_volume";
        public static final String PHOTO_DATA="photo_data";
	}

    /**
     * Within SkyContacts this nested interface shadows android.provider.BaseColumns. Its values
     * match the platform names, so cursors from either side use the same "_id" and "_count".
     */
    interface BaseColumns {
        public static final String _ID = "_id";
        public static final String _COUNT = "_count";
    }

	interface SkyContactsBaseColumns {
		public static final String GOOGLE_PEOPLE_ID = "google_people_id";
		public static final String NICKNAME = "nickname";
	}

	final static class SkyContactsBase implements BaseColumns, SkyContactsBaseColumns {
    	public static final Uri CONTENT_URI = Uri.parse(SkyContacts.CONTENT_URI + "/" + SkyContactsBase.CONTENT_DIRECTORY);
    	public static final String CONTENT_DIRECTORY = "skycontactsbase";

    	/**
    	 * Equivalent to _ID + " ASC".
    	 */
    	public static final String DEFAULT_SORT_ORDER="_id ASC";
    }

	/**
	 * Convenience class that gathers all accessible almero constants.
	 */
	final public static class SkyContactsIntents {

		public final static String ACTION_VIEW_SECRET_CONTACT = "com.almero.app.contacts.action.ACTION_VIEW_SECRET_CONTACT";
		public final static String ACTION_PICK_AND_SELECT_SUBITEM = "com.almero.app.contacts.action.ACTION_PICK_AND_SELECT_SUBITEM";

		public final static String ACTION_VIEW_LIVE_CONTACT  = "com.almero.app.contacts.action.ACTION_VIEW_LIVE_CONTACT";
		
		public final static String CATEGORY_CONTACTS = "almero.intent.category.CONTACTS";
		
		public final static class SkyUI {
			
			public static final String LIST_DEFAULT = "com.almero.app.contacts.action.LIST_DEFAULT";
			public static final String LIST_GROUP_ACTION = "com.almero.app.contacts.action.LIST_GROUP";
			public static final String SORT_GROUP_ACTION = "com.almero.app.contacts.action.SORT_GROUP";
			public static final String GROUP_ID_EXTRA_KEY = "com.almero.app.contacts.extra.GROUP_ID";
			public static final String LIST_GROUP_MEMBER_ACTION = "com.almero.app.contacts.action.LIST_GROUP_MEMBER";
			public static final String SPEED_DIAL_ACTION = "com.almero.app.contacts.action.SPEED_DIAL";
			public static final String SPEED_DIAL_INSERT_ACTION = "com.almero.app.contacts.action.SPEED_DIAL_INSERT";
			public static final String SPEED_DIAL_INSERT_TEMP_ACTION = "com.almero.app.contacts.action.SPEED_DIAL_INSERT_TEMP";
			public static final String SPEED_DIAL_LISTTYPE_ACTION = "com.almero.app.contacts.action.SPEED_DIAL_LISTTYPE";
			public static final String SPEED_DIAL_INSERT_LISTTYPE_ACTION = "com.almero.app.contacts.action.SPEED_DIAL_INSERT_LISTTYPE";
			public static final String SPEED_DIAL_INSERT_TEMP_LISTTYPE_ACTION = "com.almero.app.contacts.action.SPEED_DIAL_INSERT_TEMP_LISTTYPE";
			public static final String ADD_TO_EXISTING_CONTACT = "com.almero.app.contacts.action.ADD_TO_EXISTING_CONTACT";
			
			public static final String ACCOUNT_GROUP_ID_EXTRA_KEY = "com.almero.app.contacts.extra.ACCOUNT_GROUP_ID";
			public static final String ACCOUNT_NAME_EXTRA_KEY = "com.almero.app.contacts.extra.ACCOUNT_NAME";
			public static final String ACCOUNT_TYPE_EXTRA_KEY = "com.almero.app.contacts.extra.ACCOUNT_TYPE";
			
			public static final String LIST_ACCOUNT_GROUP_MEMBER_ACTION = "com.almero.app.contacts.action.LIST_ACCOUNT_GROUP_MEMBER";
			public static final String LIST_ACCOUNT_GROUP_ACTION = "com.almero.app.contacts.action.LIST_ACCOUNT_GROUP_ACTION";
			public static final String GROUP_PICK_MODE_KEY= "com.almero.app.contacts.action.GROUP_PICK_MODE_KEY";
			
			public static final String LIST_CHECK_VIEW = "com.almero.app.contacts.action.LIST_CHECK_VIEW";
			
			// Recipient picking
			public static final String SELECT_RECIPIENT_ACTION = "com.almero.app.contacts.action.SELECT_RECIPIENT";
			
			// Action for the multipicker selection activity
			public static final String ACTION_SELECTION_MULTI_PICKER =  "com.almero.app.contacts.action.SELECTION_MULTI_PICKER";
			
			// Intent to delete selected recipients from multipicker
			public static final String ACTION_SELECTION_PICKER_DELETE =  "com.almero.app.contacts.action.SELECTION_PICKER_DELETE";
			
			// MultiPicker selected array key just for the multipicker activity
			public static final String SELECTION_MULTI_PICK_RESULT_KEY = "selectionpickedItems";
			
			// MultiPicker selected array key
			public static final String MULTI_PICK_RESULT_KEY = "pickedItems";
			
			// MultiPicker flag to set the ContactManager in multipick mode
			public static final String MULTI_PICK_REQ_MODE_KEY = "multicheck";
			
			// MultiPicker max items to extract from the multipick mode
			public static final String MULTI_PICK_REQ_MAX_COUNT_KEY = "maxCount";

			// MultiPicker flag to exclude group check boxes
			public static final String MULTI_PICK_REQ_EXCLUDE_GROUP_KEY = "excludeGroup";

			// MultiPicker flag to display contacts by group
			public static final String MULTI_PICK_REQ_SEARCH_GROUP_KEY = "searchByGroup";
						
			// MultiPicker result array -> contact Id
			public static final String MULTI_PICK_RES_CONTACT_ID_KEY = "contact_id";
						
			// MultiPicker result array -> rawContact Id
			public static final String MULTI_PICK_RES_RAW_CONTACT_ID_KEY = "raw_contact_id";

			// MultiPicker result array -> name
			public static final String MULTI_PICK_RES_NAME_KEY = "name";
			
			// MultiPicker result array -> email id of the selected item
			public static final String MULTI_PICK_RES_EMAIL_ID_KEY = "email_id";
			
			// MultiPicker result array -> phone id of the selected item
			public static final String MULTI_PICK_RES_PHONE_ID_KEY = "phone_id";
			
			// MultiPicker result array -> email value
			public static final String MULTI_PICK_RES_EMAIL_VALUE_KEY = "email";
			
			// MultiPicker result array -> phone value
			public static final String MULTI_PICK_RES_PHONE_VALUE_KEY = "phone";
			
			// MultiPicker result array -> email(true) or phone(false) to inform about the selection
			public static final String MULTI_PICK_RES_IS_EMAIL_KEY = "isEmail";			
			
			// MIME type for combined phone and email items
			public static final String PHONE_AND_EMAIL_TYPE = "vnd.almero.cursor.dir/phone_and_email";
			

			/**
			 * Tab indices of the contacts UI.
			 */
			public static interface SkyTabState {
				/**
				 * Values for the TAB_TO_OPEN extra. They are tab positions, so they must stay in
				 * step with the tab order of the contacts UI.
				 */
				int DIAL = 0;
				int ALL = 1;
				int GROUPS = 2;
				int FAVORITES = 3;
			}
			
			/**
			 * Key value to start activity tabToOpen. 
			 * 
			 * @see SkyTabState 
			 */
			public static final String TAB_TO_OPEN = "tabToOpen";
			
		}

		// Insert keys.
		final public class Insert {

			/**
			 * Insert is an inner class, not a static one. Its fields compile as static only
			 * because each is a constant String. They are read as SkyContactsIntents.Insert.PHOTO,
			 * with no instance needed.
			 */
			public static final String PHOTO = "photo";
			public static final String WEBSITE = "website";
			public static final String WEBSITE_TYPE = "website_type";

			/**
			 * Extra keys match case-sensitively, so this must be sent exactly as "me2DAY". It
			 * differs from the lowercase "me2day" MIME suffix in Me2Day.
			 */
			public static final String ME2DAY = "me2DAY";
			public static final String TWITTER = "twitter";
			public static final String FACEBOOK = "facebook";

			public static final String ACCOUNT = "account";
			public static final String GROUP_MEMBERSHIP = "group_membership";

		}
		
	}
	
	/**
	 * Unlike the provider URIs above, this URI lives under the platform contacts authority, not
	 * under "skycontacts".
	 */
	final public static class SkySearchHelper implements BaseColumns, SkySearchHelperColumns {
		public static final String DISPLAY_NAME = "display_name";
		public static final String CONTACT_ID = "contact_id";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "search_helper");
	}

	interface SkySearchHelperColumns {
		public static final String TIMES_SEARCHED = "times_searched";
		public static final String LAST_TIME_SEARCHED = "last_time_searched";
		public static final String RAW_CONTACT_ID = "raw_contact_id";
	}
	
	final public static class SkyQueryParams {

		public static final String KOREAN_SORT = "com.almero.app.contacts.action.KOREAN_FIRST_ORDER";
		public static final String EXCLUDE_KEYPAD_MAPPING_RESULT = "com.almero.app.contacts.action.EXCLUDE_KEYPAD_MAPPING_RESULT";
		public static final String INCLUDE_PHONE_LOOKUP = "com.almero.app.contacts.action.INCLUDE_PHONE_LOOKUP";
	}

	final public static class PhonesAndEmails {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "phones_and_emails");
		public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(CONTENT_URI, "filter");
	}

	
/**
     * Speed Dial
     */    
    final public static class SpeedDial implements BaseColumns, SpeedDialColumns {
        
        public final static String CONTENT_DIRECTORY="speeddial";
        
        public static final Uri CONTENT_URI = Uri.parse(SkyContacts.CONTENT_URI + "/" + CONTENT_DIRECTORY);
        
        public final static Uri VALUE_URI = Uri.parse(CONTENT_URI + "value");
        
        public final static Uri RAW_CONTACT_URI = Uri.parse(CONTENT_URI + "rawcontact");
        
        public final static String CONTENT_TYPE="vnd.almero.cursor.dir/speeddial";
        public final static String CONTENT_ITEM_TYPE="vnd.almero.cursor.item/speeddial";
        
        /**
         * Resolves to "value ASC", so rows come back ordered by speed-dial slot.
         */
        public static final String DEFAULT_SORT_ORDER = VALUE + " ASC";
        
    }
    
    interface SpeedDialColumns {
        
        public static final String VALUE = "value";
        
        public static final String DATA_ID = "data_id";
        
        /**
         * Spelled "rawcontact_id", unlike the "raw_contact_id" used by SkySearchHelperColumns and
         * ContactsContract. The two spellings are not interchangeable in queries.
         */
        public static final String RAW_CONTACT_ID = "rawcontact_id";
        
        public static final String PHONE_NUMBER = "number";
    }

    /**
     * Lunar event kind, stored inside the data table.
     */
	interface SkyEvent {
        
		/**
		 * Rows of this MIME type keep the calendar kind (SOLAR_TYPE, LUNAR_TYPE or LEAP_TYPE) in
		 * TYPE.
		 */
		public static final String CONTENT_ITEM_TYPE="vnd.almero.cursor.item/lunar_event";
        
		public static final int SOLAR_TYPE = 0;
        
		public static final int LUNAR_TYPE = 1;
        
		public static final int LEAP_TYPE = 2;
		
		/**
		 * Reuses the generic DATA14 column, so no other field of this kind may be stored in
		 * data14.
		 */
		public static final String TYPE="data14";
        
	}
    
    /**
     *  {@hide}
     */
	public static interface DataColumns {

		/**
		 * The package name that defines this kind of entry. Accessors should
		 * derive the {@link Resources} from this name and then use
		 * {@link ContactsContract.Data#MIMETYPE} to look up localized display
		 * values for the various fields.
		 */
		public static final String RES_PACKAGE = "res_package";

		/**
		 * The MIME type of the item represented by this row.
		 */
		public static final String MIMETYPE = ContactsContract.Data.MIMETYPE;

		/**
		 * A reference to the {@link RawContacts#_ID} that this data belongs to.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String RAW_CONTACT_ID = ContactsContract.Data.RAW_CONTACT_ID;

		/**
		 * Whether this is the primary entry of its kind
		 * <P>
		 * Type: INTEGER (0 if false, 1 if true)
		 * </P>
		 */
		public static final String IS_PRIMARY = ContactsContract.Data.IS_PRIMARY;

		/**
		 * Whether this is the primary entry of a specific
		 * {@link #MIMETYPE} type. The existence of this column implies that at
		 * most one {@link ContactsContract.Data#IS_PRIMARY} in a Contact should
		 * have this column set.
		 * <P>
		 * Type: INTEGER (0 if false, 1 if true)
		 * </P>
		 */
		public static final String IS_SUPER_PRIMARY = ContactsContract.Data.IS_SUPER_PRIMARY;

		/**
		 * The version of this data record. This is a read-only value. The data
		 * column is monotonically incremented when a data row is updated. The
		 * version number is unaffected by changes to the aggregation.
		 */
		public static final String DATA_VERSION = ContactsContract.Data.DATA_VERSION;

		/**
		 * A generic column for use by the sync adapters. For example, this can
		 * be used as a secondary ID for your contacts to your own server
		 * database.
		 */
		public static final String SYNC1 = ContactsContract.Data.SYNC1;

		/**
		 * Generic column for use by sync adapters for storing other data types
		 * - byte arrays, etc.
		 */
		public static final String SYNC2 = ContactsContract.Data.SYNC2;

		/**
		 * Sync adapter specific data for this data row, intended for storing
		 * syncstate, time stamps, versions, etc.
		 */
		public static final String SYNC3 = ContactsContract.Data.SYNC3;

		/**
		 * Sync adapter specific data for this data row, intended for storing
		 * syncstate, time stamps, versions, etc.
		 */
		public static final String SYNC4 = ContactsContract.Data.SYNC4;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA1 = ContactsContract.Data.DATA1;

        /**
         * <P>Type: INTEGER</P>
         */
        public static final String DATA2 = ContactsContract.Data.DATA2;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA3 = ContactsContract.Data.DATA3;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA4 = ContactsContract.Data.DATA4;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA5 = ContactsContract.Data.DATA5;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA6 = ContactsContract.Data.DATA6;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA7 = ContactsContract.Data.DATA7;
        
        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA8 = ContactsContract.Data.DATA8;
        
        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA9 = ContactsContract.Data.DATA9;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA10 = ContactsContract.Data.DATA10;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA11 = ContactsContract.Data.DATA11;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA12 = ContactsContract.Data.DATA12;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA13 = ContactsContract.Data.DATA13;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA14 = ContactsContract.Data.DATA14;

        /**
         * <P>Type: TEXT</P>
         */
        public static final String DATA15 = ContactsContract.Data.DATA15;
        
	}

	/**
	 * Columns come from BaseColumns and SkyGroupsColumns. The fields below add the membership link
	 * columns.
	 */
	@Deprecated
    public final static class SkyGroupMembership implements BaseColumns, SkyGroupsColumns {

        @Deprecated
        public final static String RAW_CONTACT_ID = "rawcontact_id";
        
        /**
         * The link column is "skygroup_id", not the "group_id" used by SkyGroupsColumns2.GROUP_ID
         * and by DEFAULT_SORT_ORDER below.
         */
        @Deprecated
        public final static String GROUP_ID = "skygroup_id";
        
        @Deprecated
        public final static String CONTENT_DIRECTORY="skygroupmembership";

        @Deprecated
        public static final Uri CONTENT_URI = Uri.parse(SkyContacts.CONTENT_URI + "/" + CONTENT_DIRECTORY); 
        @Deprecated
        public static final Uri RAW_CONTENT_URI = Uri.parse(CONTENT_URI + "raw"); 
       
        /**
         * The pieces join without separators into
         * "vnd.android.cursor.dir/skycontactsgroupmembership". The item type below follows the
         * same pattern.
         */
        @Deprecated
        public final static String CONTENT_TYPE="vnd.android.cursor.dir/" + "skycontacts" + "groupmembership";
        
        @Deprecated
        public final static String CONTENT_ITEM_TYPE="vnd.android.cursor.item/" + "skycontacts" +  "groupmembership";

        @Deprecated
        public static final String DEFAULT_SORT_ORDER = "group_id ASC";
        
    }
    
	/**
	 * USER_ID is the same column as DataColumns.DATA1, since ContactsContract.Data.DATA1 is
	 * "data1". Twitter and Me2Day use the same layout and differ only in CONTENT_ITEM_TYPE.
	 */
	public final static class Facebook implements BaseColumns, DataColumns {
		public final static String CONTENT_ITEM_TYPE="vnd.android.cursor.item/" + "facebook";
		public final static String USER_ID="data1";
	}
	
   	public final static class Twitter implements BaseColumns, DataColumns {
    	public final static String CONTENT_ITEM_TYPE="vnd.android.cursor.item/" + "twitter";
    	public final static String USER_ID="data1";
   	}
   	
   	public final static class Me2Day implements BaseColumns, DataColumns {
    	public final static String CONTENT_ITEM_TYPE="vnd.android.cursor.item/" + "me2day";
    	public final static String USER_ID="data1";
   	}

}
