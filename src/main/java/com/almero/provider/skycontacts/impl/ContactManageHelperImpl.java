/*
 * Bridges a contact-management API and the Android contacts provider: it turns ContactEntry and
 * GroupEntry objects into provider rows and back, and keeps speed-dial rows tied to phone data
 * rows. Contact writes are built as one ContentProviderOperation batch per call. buildDiff picks
 * insert, update or delete for each data row, and buildValue fills in the columns, filtered per
 * account type by isSupportedType against the mKindSections table filled at construction. Group
 * reads and checks go through a GroupInfoCache that ensureGroupInfoCache rebuilds whenever
 * fRefreshGroupInfo is set, and group writes set that flag. Contacts are written only with no
 * account, ACCOUNT_TYPE_GOOGLE or ACCOUNT_TYPE_EXCHANGE.
 */
package com.almero.provider.skycontacts.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.OperationApplicationException;
import android.content.SyncAdapterType;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.android.collect.Lists;
import com.almero.provider.skycontacts.ContactEntry;
import com.almero.provider.skycontacts.ContactManageHelper;
import com.almero.provider.skycontacts.GroupEntry;
import com.almero.provider.skycontacts.SkyContacts.SpeedDial;
import com.almero.provider.skycontacts.SkyContacts.SkyEvent;
import com.almero.provider.skycontacts.SpeedDialEntry;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Every public method works on the caller's thread through mContentResolver. Only queryAccount is
 * synchronized; the date formats are guarded by their own locks inside format.
 */
public final class ContactManageHelperImpl extends ContactManageHelper {
	private static final String TAG = "ContactManageHelperImpl";
	
    /**
     * Key for contacts with no account. It serves both as an mKindSections key and as the
     * accoutType handed to buildValue, where isSupportedType lets every TYPE value through for it.
     */
    private static final String ACCOUNT_TYPE_NULL = "local_fallback";
    /**
     * The two account types this helper writes besides no account; checkVaildAccountType refuses
     * contacts of any other type.
     */
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    private static final String ACCOUNT_TYPE_EXCHANGE = "com.android.exchange";

	private static final String GOOGLE_MY_CONTACTS_GROUP = "System Group: My Contacts";
	/**
	 * SYSTEM_ID of the Google My Contacts group; isGoogleMyContacts matches on it together with
	 * ACCOUNT_TYPE_GOOGLE, so insertContact never writes a membership row for that group.
	 */
	private static final String GOOGLE_MY_CONTACTS_SYSTEM_ID = "Contacts";

	/**
	 * Columns read from a phone data row by the speed-dial methods; the two index constants below
	 * address them by position, so reordering this array needs both changed.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
	    Phone.RAW_CONTACT_ID,
        Phone.NUMBER,
	};
	
    private static final int PHONES_RAW_CONTACT_COLUMN = 0;
    private static final int PHONES_NUMBER_COLUMN = 1;
    
    
    /**
     * Columns read from speed-dial rows through VALUE_URI; the SDIAL_* indices below follow this
     * order.
     */
    private static final String[] SPEED_DIAL_PROJECTION = new String[] {
        "_id",
        "rawcontact_id",
        "data_id",
        "number",
    };

    private static final int SDIAL_ID_COLUMN = 0;
    private static final int SDIAL_RAWCONTACT_ID_COLUMN = 1;
    private static final int SDIAL_DATA_ID_COLUMN = 2;
    private static final int SDIAL_PHONE_NUM_COLUMN = 3;
	
    /**
     * Event dates are stored as yyyy-MM-dd, or, when there is no year, with the -- prefix, e.g.
     * "--03-15".
     */
    private static final String NO_YEAR_PATTERN_PREFIX = "--";
    private static final String PATTERN_WITH_YEAR = "yyyy-MM-dd";
    private static final String PATTERN_WITHOUT_YEAR = NO_YEAR_PATTERN_PREFIX + "MM-dd";
    /**
     * Output formats used by format. They are also the first two entries of DATE_FORMATS, which
     * format tries in order: the first pattern that consumes the whole input wins. Putting the
     * year-less pattern first means only input like "--03-15" keeps its prefix. The quoted 'Z' in
     * the later patterns is a literal letter, so those times are read in the default time zone and
     * the day is kept as written.
     */
    private static final SimpleDateFormat OUT_FORMAT_WITH_YEAR = new SimpleDateFormat(PATTERN_WITH_YEAR, Locale.US);
    private static final SimpleDateFormat OUT_FORMAT_WITHOUT_YEAR = new SimpleDateFormat(PATTERN_WITHOUT_YEAR, Locale.US);
    // these formats are not thread-safe, so only use them inside synchronized
    private static final SimpleDateFormat[] DATE_FORMATS = {
        OUT_FORMAT_WITHOUT_YEAR,
        OUT_FORMAT_WITH_YEAR,
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US),
        new SimpleDateFormat("yyyyMMdd", Locale.US),
        new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS'Z'", Locale.US),
        new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US),
        new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US),
    };

    /**
     * Account type key, then mime type, then a SparseIntArray keyed by TYPE or PROTOCOL value.
     * isSupportedType only checks whether a key is present; the stored -1 or count values are not
     * read there.
     */
    HashMap<String, HashMap<String, SparseIntArray>> mKindSections = new HashMap<String, HashMap<String, SparseIntArray>>();
    /**
     * Each use calls get() with no null check, so the context must still be alive whenever a
     * method of this helper runs.
     */
    private final WeakReference<Context> mContext;
    private ContentResolver mContentResolver;
    /**
     * Set when group data may have changed. ensureGroupInfoCache then reloads the cache, and the
     * GroupInfoCache constructor clears the flag again.
     */
    private boolean fRefreshGroupInfo;
    /**
     * Built lazily by ensureGroupInfoCache. deleteGroup, getGroup and membership filtering use it
     * as last loaded, unless the flag above forces a reload.
     */
    private GroupInfoCache mGroupInfoCache;
    

    /**
     * Resolves the content resolver once, fills the per-account type table, and marks the group
     * cache stale so that the first group access loads it.
     */
    public ContactManageHelperImpl(Context context) {
    	super(context);
        mContext = new WeakReference<Context>(context);
        mContentResolver = mContext.get().getContentResolver();
        setDefaultKindByAccountType();
        fRefreshGroupInfo = true;
    }
    
    public void destroyContactManageHelper() {
    }
    
    /**
     * Lists accounts whose type has a contacts sync adapter: Google and Exchange always, other
     * types only if their adapter supports uploading.
     */
    public synchronized ArrayList<Account> queryAccount() {
        // Every account on the device is fetched once and filtered below against the account types
        // that pass the sync-adapter test.
        final AccountManager am = AccountManager.get(mContext.get().getApplicationContext());
        final Account[] accounts = am.getAccounts();
        final ArrayList<Account> matching = Lists.newArrayList();

        final ArrayList<String> accountList = Lists.newArrayList();
        // Loop through available sync adapters and add matching account types
        // to list as needed.
        final SyncAdapterType[] syncs = ContentResolver.getSyncAdapterTypes();
        // An account type is kept only if an authenticator is registered for it; findAuthenticator
        // throws IllegalStateException otherwise, and that exception leaves this method.
        final AuthenticatorDescription[] auths = am.getAuthenticatorTypes();

        for (SyncAdapterType sync : syncs) {
            // Only adapters that sync the contacts authority count.
            if (!ContactsContract.AUTHORITY.equals(sync.authority)) 
                continue;

            final String accountType = sync.accountType;
            final AuthenticatorDescription auth = findAuthenticator(auths, accountType);
            // Google and Exchange types are listed whatever supportsUploading says. Other types
            // need an adapter that uploads, so sources that only download contacts are left out.
            if (ACCOUNT_TYPE_GOOGLE.equals(accountType) || ACCOUNT_TYPE_EXCHANGE.equals(accountType)) {
                accountList.add(auth.type);
            } else if (sync.supportsUploading()) {
                accountList.add(auth.type);
            }
        }
        
        // Result order follows adapter order, not AccountManager order; an account whose type has
        // no qualifying adapter is dropped.
        for (String accountTypeString : accountList) {
            for (Account account : accounts) {
                if (account.type.equals(accountTypeString)) {
                    matching.add(account);
                }
            }
        }
        return matching;            
    }

    /**
     * Builds one batch whose first operation inserts the raw contact and whose data inserts point
     * back at that result, applies it in one applyBatch call, and returns the new raw contact's
     * URI. Returns null for a refused account, a provider failure, or a batch with no raw-contact
     * insert.
     */
    public Uri insertContact(ContactEntry entry) {
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder;
        String myGroupsId = null;
        
        builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        final Account account = entry.getAccount();
        // Accounts other than none, Google and Exchange are refused before anything is built or
        // written.
        if (!checkVaildAccountType(account)) {
            return null;
        }
        
        if (account != null) {
            builder.withValue(RawContacts.ACCOUNT_NAME, account.name);
            builder.withValue(RawContacts.ACCOUNT_TYPE, account.type);
            
            if (ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
                final Cursor tmpCursor = mContentResolver.query(Groups.CONTENT_URI, new String[]{Groups.SOURCE_ID}, Groups.AUTO_ADD + "=1", null, null);
                try {
                    if(tmpCursor != null && tmpCursor.moveToFirst()){
                        myGroupsId = tmpCursor.getString(0);
                    }
                } finally{
                    if(tmpCursor != null) {
                        tmpCursor.close();
                    }
                }
            }
        } else {
            // An insert operation needs at least one value, so pass empty values.
            builder.withValues(new ContentValues());
        }
        // Must stay at index 0: every data insert below uses withValueBackReference(..., 0) to
        // take its RAW_CONTACT_ID from this operation's result.
        operationList.add(builder.build());  // first operation

        String accoutType;
        // Maps the account to the key isSupportedType reads. A null account maps to
        // ACCOUNT_TYPE_NULL, which allows every TYPE value.
        if (account == null) {
            accoutType = ACCOUNT_TYPE_NULL;
        } else if (ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
            accoutType = ACCOUNT_TYPE_GOOGLE;
        } else if (ACCOUNT_TYPE_EXCHANGE.equals(account.type)) {
            accoutType = ACCOUNT_TYPE_EXCHANGE;
        } else {
            accoutType = ACCOUNT_TYPE_NULL;
        }
        
        // With insert=true, buildValue adds a data insert only when it finds a non-empty value, so
        // an entry with empty data adds no row.
        ContactEntry.NameEntry nameEntry = entry.getName();
        if (nameEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, nameEntry, true, accoutType);
        }
        
        ContactEntry.NickNameEntry nicknamEntry = entry.getNickName();
        if (nicknamEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Nickname.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, nicknamEntry, true, accoutType);
        }

        // List kinds add one row per element, while single kinds such as the name or photo add at
        // most one row.
        ArrayList<ContactEntry.MemoEntry> memoList = entry.getMemoList();
        if (memoList != null) {
            for (ContactEntry.MemoEntry memoEntry : memoList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Note.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, memoEntry, true, accoutType);
            }
        }
        
        ContactEntry.PhotoEntry photoEntry = entry.getPhoto();
        if (photoEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Photo.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, photoEntry, true, accoutType);
        }

        ArrayList<ContactEntry.PhoneEntry> phoneList = entry.getPhoneList();
        if (phoneList != null) {
            for (ContactEntry.PhoneEntry phoneEntry : phoneList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, phoneEntry, true, accoutType);
            }
        }
        
        ArrayList<ContactEntry.EmailEntry> emailList = entry.getEmailList();
        if (emailList != null) {
            for (ContactEntry.EmailEntry emailEntry : emailList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Email.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, emailEntry, true, accoutType);
            }
        }
		
        ArrayList<ContactEntry.BlogEntry> blogList = entry.getBlogList();
        if (blogList != null) {
            for (ContactEntry.BlogEntry blogEntry : blogList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Website.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, blogEntry, true, accoutType);
            }
        }

        ArrayList<ContactEntry.AnniversaryEntry> annivList = entry.getAnniversaryList();
        if (annivList != null) {
            for (ContactEntry.AnniversaryEntry annivEntry : annivList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Event.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, annivEntry, true, accoutType);
            }
        }
        
        ArrayList<ContactEntry.ImEntry> imList = entry.getImList();
        if (imList != null) {
            for (ContactEntry.ImEntry imEntry : imList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Im.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, imEntry, true, accoutType);
            }
        }

        ArrayList<ContactEntry.PostalEntry> postalList = entry.getPostalList();
        if (postalList != null) {
            for (ContactEntry.PostalEntry postalEntry : postalList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, postalEntry, true, accoutType);
            }
        }
		
        ArrayList<ContactEntry.OrganizationEntry> organizationList = entry.getOrganizationList();
        if (organizationList != null) {
            for (ContactEntry.OrganizationEntry organization : organizationList) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Organization.RAW_CONTACT_ID, 0);
                buildValue(operationList, builder, organization, true, accoutType);
            }
        }
        
        ContactEntry.Me2DayEntry me2dayEntry = entry.getMe2Day();
        if (me2dayEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, me2dayEntry, true, accoutType);
        }

        ContactEntry.TwitterEntry twitterEntry = entry.getTwitter();
        if (twitterEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, twitterEntry, true, accoutType);
        }

        ContactEntry.FacebookEntry facebookEntry = entry.getFacebook();
        if (facebookEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, facebookEntry, true, accoutType);
        }

        ArrayList<ContactEntry.GroupMembershipEntry> groupmemberList = entry.getGroupmembershipList();
        if (groupmemberList != null) {
            // The cache is reloaded here if a group write has marked it stale since the last load.
            GroupInfoCache infoCache = ensureGroupInfoCache();
            for (ContactEntry.GroupMembershipEntry groupmemberEntry : groupmemberList) {
                long groupId = groupmemberEntry.getGroupId();                
                // Skips the Google My Contacts group, any group the cache does not know, and any
                // group whose account name differs from the contact's. With no account, only
                // groups without an account name qualify. Example: a group owned by account a@x is
                // dropped for a contact in b@x.
                if (!(infoCache.isGoogleMyContacts(groupId)) && infoCache.isPossibleToAdd((account!=null)?account.name:null, groupId)) {
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, 0);
                    buildValue(operationList, builder, groupmemberEntry, true, accoutType);
                }
            }
        }
        
        // Relation rows are written only for contacts with no account or a Google account;
        // mKindSections has no relation types for Exchange.
        if (account == null || ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
            ArrayList<ContactEntry.RelationEntry> relationList = entry.getRelationList();
            if (relationList != null) {
                for (ContactEntry.RelationEntry relationEntry : relationList) {
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    builder.withValueBackReference(Relation.RAW_CONTACT_ID, 0);
                    buildValue(operationList, builder, relationEntry, true, accoutType);
                }
            }
        }

        ContactEntry.SipAddressEntry sipAddressEntry = entry.getSipAddress();
        if (sipAddressEntry != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(SipAddress.RAW_CONTACT_ID, 0);
            buildValue(operationList, builder, sipAddressEntry, true, accoutType);
        }        
        
        try {
            // applyBatch runs the operations in order; a failing operation throws, and the method
            // then returns null from the catch blocks.
            ContentProviderResult[] results = mContentResolver.applyBatch(
                    ContactsContract.AUTHORITY, operationList); 
            
            
            // -1 when getRawContactId finds no raw-contact insert among the operations.
            long rawContactId = getRawContactId(operationList, results);
            if (rawContactId == -1) {
                return null;
            }
            
            return ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
        } catch (RemoteException e) {
            // Both failure kinds are only logged and fall through to the null return.
            Log.e(TAG, String.format("%s: %s", e.toString(), e.getMessage())); 
        } catch (OperationApplicationException e) {
            Log.e(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
        } 
        return null;
    }

    
	/**
	 * Writes an edited contact as one batch guarded by a version assertion, then refreshes
	 * speed-dial rows for the phone numbers it touched. Returns false for a refused account, a
	 * missing id or version, a non-positive id, a version mismatch, or any provider error.
	 */
	public boolean updateContact(ContactEntry entry) {
        final Account account = entry.getAccount();
        if (!checkVaildAccountType(account)) {
            return false;
        }
        
	    final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder;
        
        final Long beforeId = entry.getId();
        final Long beforeVersion = entry.getVersion();
        
        // The id and version normally come from getContact; without them the batch cannot be
        // checked against the stored row.
        if (beforeId == null || beforeVersion == null) {
	        return false;
	    }
        else if (beforeId <= 0) {
            Log.e(TAG, "raw Contact id must be set when updateContact");
            return false;
        }

        {
            // The first operation asserts that the raw contact still has the version read earlier.
            // If another writer has bumped it, applyBatch throws OperationApplicationException and
            // no change is applied. Example: entry read at version 5, row now at 6, and the method
            // returns false.
            builder = ContentProviderOperation.newAssertQuery(RawContacts.CONTENT_URI);
            builder.withSelection(RawContacts._ID + "=" + beforeId, null);
            builder.withValue(RawContacts.VERSION, beforeVersion);
            operationList.add(builder.build());
        }

        // Same mapping as in insertContact; it selects the type table buildValue checks.
        String accoutType;
        if (account == null) {
            accoutType = ACCOUNT_TYPE_NULL;
        } else if (ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
            accoutType = ACCOUNT_TYPE_GOOGLE;
        } else if (ACCOUNT_TYPE_EXCHANGE.equals(account.type)) {
            accoutType = ACCOUNT_TYPE_EXCHANGE;
        } else {
            accoutType = ACCOUNT_TYPE_NULL;
        }
        
        ContactEntry.NameEntry nameEntry = entry.getName();
        if (nameEntry != null) {
            // buildDiff turns the entry's id and data into an insert, update or delete against
            // beforeId; buildValue then decides whether that operation is added to the batch.
            builder = buildDiff(beforeId, nameEntry);
            buildValue(operationList, builder, nameEntry, false, accoutType);
        }

        ContactEntry.NickNameEntry nicknamEntry = entry.getNickName();
        if (nicknamEntry != null) {
            builder = buildDiff(beforeId, nicknamEntry);
            buildValue(operationList, builder, nicknamEntry, false, accoutType);
        }

        ArrayList<ContactEntry.MemoEntry> memoList = entry.getMemoList();
        if (memoList != null) {
            for (ContactEntry.MemoEntry memoEntry : memoList) {
                builder = buildDiff(beforeId, memoEntry);
                buildValue(operationList, builder, memoEntry, false, accoutType);
            }
        }

        ContactEntry.PhotoEntry photoEntry = entry.getPhoto();
        if (photoEntry != null) {
            builder = buildDiff(beforeId, photoEntry);
            buildValue(operationList, builder, photoEntry, false, accoutType);
        }

        ArrayList<ContactEntry.PhoneEntry> phoneList = entry.getPhoneList();
        // Collects the data ids of every phone entry, including new ones whose id is still 0, for
        // the speed-dial pass after the batch.
        HashSet<Long> SDialPhoneNumID = new HashSet<Long>();
        if (phoneList != null) {
            for (ContactEntry.PhoneEntry phoneEntry : phoneList) {
                builder = buildDiff(beforeId, phoneEntry);
                
                // always write phone numbers, so speed dial can be updated afterwards
                phoneEntry.mDataOrTypeUpdated = true;
                buildValue(operationList, builder, phoneEntry, false, accoutType);
                // Cleared right after the operation is built, so the entry is left marked as not
                // updated.
                phoneEntry.mDataOrTypeUpdated = false;
                SDialPhoneNumID.add(phoneEntry.getId());
            }
        }
        
        ArrayList<ContactEntry.EmailEntry> emailList = entry.getEmailList();
        if (emailList != null) {
            for (ContactEntry.EmailEntry emailEntry : emailList) {
                builder = buildDiff(beforeId, emailEntry);
                buildValue(operationList, builder, emailEntry, false, accoutType);
            }
        }

        ArrayList<ContactEntry.BlogEntry> blogList = entry.getBlogList();
        if (blogList != null) {
            for (ContactEntry.BlogEntry blogEntry : blogList) {
                builder = buildDiff(beforeId, blogEntry);
                buildValue(operationList, builder, blogEntry, false, accoutType);
            }
        }            
        
        ArrayList<ContactEntry.AnniversaryEntry> annivList = entry.getAnniversaryList();
        if (annivList != null) {
            for (ContactEntry.AnniversaryEntry annivEntry : annivList) {
                builder = buildDiff(beforeId, annivEntry);
                buildValue(operationList, builder, annivEntry, false, accoutType);
            }
        }

        ArrayList<ContactEntry.ImEntry> imList = entry.getImList();
        if (imList != null) {
            for (ContactEntry.ImEntry imEntry : imList) {
                builder = buildDiff(beforeId, imEntry);
                buildValue(operationList, builder, imEntry, false, accoutType);
            }
        }

        ArrayList<ContactEntry.PostalEntry> postalList = entry.getPostalList();
        if (postalList != null) {
            for (ContactEntry.PostalEntry postalEntry : postalList) {
                builder = buildDiff(beforeId, postalEntry);
                buildValue(operationList, builder, postalEntry, false, accoutType);
            }
        }

        ArrayList<ContactEntry.OrganizationEntry> organizationList = entry.getOrganizationList();
        if (organizationList != null) {
            for (ContactEntry.OrganizationEntry organization : organizationList) {
                builder = buildDiff(beforeId, organization);
                buildValue(operationList, builder, organization, false, accoutType);
            }
        }

        ContactEntry.Me2DayEntry me2dayEntry = entry.getMe2Day();
        if (me2dayEntry != null) {
            builder = buildDiff(beforeId, me2dayEntry);
            buildValue(operationList, builder, me2dayEntry, false, accoutType);
        }

        ContactEntry.TwitterEntry twitterEntry = entry.getTwitter();
        if (twitterEntry != null) {
            builder = buildDiff(beforeId, twitterEntry);
            buildValue(operationList, builder, twitterEntry, false, accoutType);
        }

        ContactEntry.FacebookEntry facebookEntry = entry.getFacebook();
        if (facebookEntry != null) {
            builder = buildDiff(beforeId, facebookEntry);
            buildValue(operationList, builder, facebookEntry, false, accoutType);
        }

        ArrayList<ContactEntry.GroupMembershipEntry> groupmemberList = entry.getGroupmembershipList();
        if (groupmemberList != null) {
            GroupInfoCache infoCache = ensureGroupInfoCache();
            for (ContactEntry.GroupMembershipEntry groupmemberEntry : groupmemberList) {
                long dataId = entry.getId();
                // dataId is read from the same contact id checked positive above, so this test
                // reduces to whether the membership has data. Memberships with data are checked
                // against the account by isPossibleToAdd. Those without data go straight to
                // buildDiff, which turns them into deletions when they have a row id.
                if (dataId == 0 || (dataId>0 && (groupmemberEntry.mData!=null) )) {
                    long groupId = groupmemberEntry.getGroupId();
                    if (infoCache.isPossibleToAdd((account!=null)?account.name:null, groupId)) {
                        builder = buildDiff(beforeId, groupmemberEntry);
                        buildValue(operationList, builder, groupmemberEntry, false, accoutType);
                    }
                } else {
                    builder = buildDiff(beforeId, groupmemberEntry);
                    buildValue(operationList, builder, groupmemberEntry, false, accoutType);
                }
            }
        }
        
        // As in insertContact, relation rows are written only for no account or a Google account.
        if (account == null || ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
            ArrayList<ContactEntry.RelationEntry> relationList = entry.getRelationList();
            if (relationList != null) {
                for (ContactEntry.RelationEntry relationEntry : relationList) {
                    builder = buildDiff(beforeId, relationEntry);
                    buildValue(operationList, builder, relationEntry, false, accoutType);
                }
            }
        }
        
        ContactEntry.SipAddressEntry sipAddressEntry = entry.getSipAddress();
        if (sipAddressEntry != null) {
            builder = buildDiff(beforeId, sipAddressEntry);
            buildValue(operationList, builder, sipAddressEntry, false, accoutType);        
        }

        try {
            ContentProviderResult[] results = mContentResolver.applyBatch(
                    ContactsContract.AUTHORITY, operationList); 
            // A result count different from the operation count is treated as failure, and the
            // speed-dial pass is then skipped.
            if (operationList.size() != results.length) {
                return false;
            }

            // refresh speed dial entries of the written phone numbers
            if (SDialPhoneNumID.size() > 0) {
            	Long DataId;
            	int SDialValue;
            	// Each touched phone row that has a speed dial gets its speed-dial row rewritten
            	// by updateSpeedDial with the number now stored. A phone row that no longer exists
            	// makes updateSpeedDial return false, and that speed dial stays as it was.
            	Iterator<Long> iter = SDialPhoneNumID.iterator();
            	while (iter.hasNext()) {
            		DataId = iter.next();
            		SDialValue = getSpeedDialValue(DataId);
            		// 0 means no speed-dial row refers to this data id, since valid slots run from
            		// 1 to 99.
            		if (SDialValue > 0) {
            			updateSpeedDial(SDialValue, DataId);
            		}
            	}
            }
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, String.format("%s: %s", e.toString(), e.getMessage())); 
        } catch (OperationApplicationException e) {
            Log.e(TAG, String.format("%s: %s", e.toString(), e.getMessage()));
        } 

        return false;
	}	
	
    /**
     * Deletes the raw contact through its id URI; true when the provider reports at least one
     * removed row.
     */
    public boolean deleteContact(long rawContactId) {
        boolean fSuccess = false;
        Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);        
        if (mContentResolver.delete(rawContactUri, null, null) > 0) {
            fSuccess = true;
        }
        return fSuccess;
    }
    
    /**
     * Reads one raw contact and all its data rows into a ContactEntryImpl, building each data
     * entry with mDataOrTypeUpdated false to match the row as stored. Returns null when no raw
     * contact has that id.
     */
    @SuppressWarnings({ "ConstantConditions" })    
    public ContactEntry getContact(long rawContactId) {
	    ContactEntry entry = null;
	    EntityIterator iterator = null;

	    // Flags for the kinds that have a single slot on ContactEntry; each keeps the first
	    // non-empty row of its kind and ignores later ones.
	    boolean addName = false, addNickName = false, addPhoto = false, addMe2Day = false, 
	    	addTwitter = false, addFacebook = false, addSipAddress = false;

	    try {
	        // The filter on _ID yields at most one entity, so entry is assigned at most once.
	        iterator = RawContacts.newEntityIterator(mContentResolver.query(
	                RawContactsEntity.CONTENT_URI,
	                null,
	                RawContacts._ID + "=?",
	                new String[] {String.valueOf(rawContactId)},
	                null));

            if (iterator != null) {
                while (iterator.hasNext()) {
                    final Entity before = iterator.next();

                    final ContentValues entValues = before.getEntityValues();
                    Account accountInfo = null;
	                final String accountType = entValues.getAsString(RawContacts.ACCOUNT_TYPE);
	                final String accountName = entValues.getAsString(RawContacts.ACCOUNT_NAME);
	                // The stored account is used only if it still exists on the device. Otherwise
	                // accountInfo stays null, the contact reads as having no account, and relation
	                // rows are not skipped below.
	                if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountName)) {
	                    final Account readAccout = new Account(accountName, accountType);
	                    final AccountManager am = AccountManager.get(mContext.get().getApplicationContext());
	                    final Account[] accounts = am.getAccounts();
	                    for (Account account : accounts) {
                            if (account.equals(readAccout)) {
                                accountInfo = account;
                                break;
                            }
                        }
                    }

	                final Long rawId = entValues.getAsLong(RawContacts._ID);
	                final Long version = entValues.getAsLong(RawContacts.VERSION);
	                // rawId and version from here are what updateContact later checks in its
	                // version assertion.
	                entry = new ContactEntryImpl(accountInfo, rawId, version);
	                

	                for (Entity.NamedContentValues subValue : before.getSubValues()) {
	                    final ContentValues entryValues = subValue.values;
	                    entryValues.put(Data.RAW_CONTACT_ID, rawId);
	
	                    final long dataId = entryValues.getAsLong(Data._ID);
	                    final String mimeType = entryValues.getAsString(Data.MIMETYPE);
	
	                    if (mimeType == null) 
	                        continue;
	
	                    // Only DISPLAY_NAME is read; buildValue later writes the name back as
	                    // GIVEN_NAME and nulls the other name parts.
	                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                    	String name = entryValues.getAsString(StructuredName.DISPLAY_NAME);
	                        if (!TextUtils.isEmpty(name) && !addName) {
	                        	ContactEntry.NameEntry nameEntry = new ContactEntry.NameEntry(dataId, name);
	                        	nameEntry.mDataOrTypeUpdated = false;
	                            entry.addName(nameEntry);
	                            addName = true;
	                        }
	                    }
	                    else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                    	String nickname = entryValues.getAsString(Nickname.NAME);
	                        if (!TextUtils.isEmpty(nickname) && !addNickName) {
	                        	ContactEntry.NickNameEntry nicknameEntry = new ContactEntry.NickNameEntry(dataId, nickname);
	                        	nicknameEntry.mDataOrTypeUpdated = false;
	                            entry.addNickName(nicknameEntry);
	                            addNickName = true;
	                        }
	                    } 
	                    else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                    	String number = entryValues.getAsString(Phone.NUMBER);
	                    	if (TextUtils.isEmpty(number))
	                            continue;
	                    	
	                        // A missing TYPE is carried as -1, and the custom label is read only
	                        // for TYPE_CUSTOM; the email, IM, postal, organization and relation
	                        // branches below use the same rule.
	                        int type;
	                        if (entryValues.containsKey(Phone.TYPE)) {
	                            type = entryValues.getAsInteger(Phone.TYPE);
	                        } else
	                            type = -1;

	                        final ContactEntry.PhoneEntry phoneEntry = new ContactEntry.PhoneEntry(dataId, type, number);
	                        if (type == Phone.TYPE_CUSTOM) {
	                            phoneEntry.setCustomLabel(entryValues.getAsString(Phone.LABEL));
	                        }
	                        phoneEntry.mDataOrTypeUpdated = false;
	                        entry.addPhoneNumber(phoneEntry);
	                    }
	                    else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        int type;
	                        if (entryValues.containsKey(Email.TYPE)) {
	                            type = entryValues.getAsInteger(Email.TYPE);
	                        } else
	                            type = -1;
	                            
	                        final String email = entryValues.getAsString(Email.DATA);
	                        if (TextUtils.isEmpty(email))
	                            continue;
	                        
	                        final ContactEntry.EmailEntry emailEntry = new ContactEntry.EmailEntry(dataId, type, email);
	                        if (type == Email.TYPE_CUSTOM) {
	                            emailEntry.setCustomLabel(entryValues.getAsString(Email.LABEL));
	                        }
	                        emailEntry.mDataOrTypeUpdated = false;
	                        entry.addEmail(emailEntry);
	                    } 
	                    else if (Event.CONTENT_ITEM_TYPE.equals(mimeType) || SkyEvent.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        // Standard events and SkyEvent rows are both read as anniversaries;
	                        // SkyEvent.TYPE picks solar, lunar or leap handling and defaults to
	                        // SOLAR_TYPE.
	                        int type;
	                        if (entryValues.containsKey(Event.TYPE)) {
	                            type = entryValues.getAsInteger(Event.TYPE);
	                        } else
	                            type = -1;

	                        final String date = entryValues.getAsString(Event.START_DATE);
	                        if (TextUtils.isEmpty(date))
	                            continue;
	                        
	                        int dateType = SkyEvent.SOLAR_TYPE;
	                        if (entryValues.containsKey(SkyEvent.TYPE)) {
	                            dateType = entryValues.getAsInteger(SkyEvent.TYPE);
	                        }
	                        
	                        String formattedDate = null;
	                        // Solar dates are normalized by format, e.g. "19800315" becomes
	                        // "1980-03-15". A date that no pattern accepts is logged, and the row
	                        // is skipped. Lunar and leap dates pass through unchanged.
	                        try {
	                            formattedDate = format(date, dateType);
	                        } catch (ParseException e) {
	                            Log.e(TAG, "Unable to parse date. ", e);
	                            continue;
	                        }
	                        final ContactEntry.AnniversaryEntry annivEntry = new ContactEntry.AnniversaryEntry(dataId, type, formattedDate, dateType);

	                        annivEntry.mDataOrTypeUpdated = false;
	                        entry.addAnniversary(annivEntry);
	                    } 
	                    else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        String blog = entryValues.getAsString(Website.URL);
	                        if( TextUtils.isEmpty(blog)) 
	                            continue;
	                        
	                        final ContactEntry.BlogEntry blogEntry = new ContactEntry.BlogEntry(dataId, blog);

	                        blogEntry.mDataOrTypeUpdated = false;
	                        entry.addBlog(blogEntry);
	                    } 
	                    else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        String memo = entryValues.getAsString(Note.NOTE);
	                        if (TextUtils.isEmpty(memo))
	                            continue;
	                        
	                        final ContactEntry.MemoEntry memoEntry = new ContactEntry.MemoEntry(dataId, memo);

	                        memoEntry.mDataOrTypeUpdated = false;
	                        entry.addMemo(memoEntry);
	                    } 
	                    else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
		                    // A second query reads PHOTO_FILE_ID for this data row; 0 means there
		                    // is no stored display photo.
		                    long photoFileId = 0;
		                    final Cursor c = mContext.get().getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO_FILE_ID}, Data._ID + "=?", new String[]{String.valueOf(dataId)}, null);
		                    if (c != null && c.moveToFirst()) {
		                        photoFileId = c.getLong(0);
		                    }
		                    if (c != null) {
		                        c.close();
		                    }
		
		                    byte[] photoBytes = null;
		                    final Uri photoUri = ContentUris.withAppendedId(DisplayPhoto.CONTENT_URI, photoFileId);
		                    // With a file id, the display photo is streamed in 16 KB chunks.
		                    // Otherwise the PHOTO blob in the row is used. An IOException is
		                    // swallowed and leaves photoBytes null.
		                    if (photoFileId != 0 && photoUri != null) {
		                        try {
		                            final AssetFileDescriptor fd = mContext.get().getContentResolver().openAssetFileDescriptor(photoUri, "r");
		                            final byte[] buffer = new byte[16384];
		                            int size;
		                            final FileInputStream fis = fd.createInputStream();
		                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                            try {
		                                while ((size = fis.read(buffer)) != -1) {
		                                    baos.write(buffer, 0, size);
		                                }
		                                photoBytes = baos.toByteArray();
		                            } finally {
		                                baos.close();
		                                fis.close();
		                                fd.close();
		                            }
		            	        } catch (IOException ioe) {
		            	        }
		                    } else {
		                        photoBytes = entryValues.getAsByteArray(Photo.PHOTO);
		                    }

		                    // The first photo row is kept even when its bytes are null.
		                    if (!addPhoto) {
		                    	final ContactEntry.PhotoEntry photoEntry = new ContactEntry.PhotoEntry(dataId, photoBytes);

		                    	photoEntry.mDataOrTypeUpdated = false;
								entry.addPhoto(photoEntry);
		                        addPhoto = true;
		                    }
	                    } 
	                    else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        String im = entryValues.getAsString(Im.DATA);
	                        if( TextUtils.isEmpty(im))
	                            continue;
	                        
	                        final int type;
	                        if (entryValues.containsKey(Im.PROTOCOL)) {
	                            type = entryValues.getAsInteger(Im.PROTOCOL);
	                        } else
	                            type = -1;

	                        final ContactEntry.ImEntry imEntry = new ContactEntry.ImEntry(dataId, type, im);
	                        if (type == Im.PROTOCOL_CUSTOM)
	                            imEntry.setCustomLabel(entryValues.getAsString(Im.CUSTOM_PROTOCOL));	                        
	                        
	                        imEntry.mDataOrTypeUpdated = false;
	                        entry.addIm(imEntry);
	                    } 
	                    else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        // A postal row is kept only when at least one of the seven structured
	                        // parts read here is non-empty.
	                        boolean fDataExist = false;

	                    	String country = entryValues.getAsString(StructuredPostal.COUNTRY);
	                    	String region = entryValues.getAsString(StructuredPostal.REGION);
	                    	String city = entryValues.getAsString(StructuredPostal.CITY);
	                    	String street = entryValues.getAsString(StructuredPostal.STREET);
	                    	String postcode = entryValues.getAsString(StructuredPostal.POSTCODE);
	                    	String postbox = entryValues.getAsString(StructuredPostal.POBOX);
	                    	String neighborhood = entryValues.getAsString(StructuredPostal.NEIGHBORHOOD);
	                    	

	                        final int type;
	                        if (entryValues.containsKey(StructuredPostal.TYPE)) {
	                            type = entryValues.getAsInteger(StructuredPostal.TYPE);
	                        } else
	                            type = -1;

	                        ContactEntry.PostalEntry postalEntry = new ContactEntry.PostalEntry(dataId, type);
	                        if (type == StructuredPostal.TYPE_CUSTOM) {
	                            postalEntry.setCustomLabel(entryValues.getAsString(StructuredPostal.LABEL));
	                        }
	                        
	                        if (!TextUtils.isEmpty(country)) { postalEntry.setCountry(country); fDataExist=true; }
	                        if (!TextUtils.isEmpty(region)) { postalEntry.setRegion(region); fDataExist=true; }
	                        if (!TextUtils.isEmpty(city)) { postalEntry.setCity(city);  fDataExist=true; }
	                        if (!TextUtils.isEmpty(street)) { postalEntry.setStreet(street); fDataExist=true; }
	                        if (!TextUtils.isEmpty(postcode)) { postalEntry.setPostCode(postcode); fDataExist=true; }
	                        if (!TextUtils.isEmpty(postbox)) { postalEntry.setPostBox(postbox); fDataExist=true; }
	                        if (!TextUtils.isEmpty(neighborhood)) { postalEntry.setNeighborhood(neighborhood); fDataExist=true; }
	                        
	                        if (fDataExist) {
	                            postalEntry.mDataOrTypeUpdated = false;
	                            entry.addPostal(postalEntry);
	                        }
	                        else {
	                            postalEntry = null;
	                        }
	                    } 
	                    else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                    	String company = entryValues.getAsString(Organization.COMPANY);
	                    	String title = entryValues.getAsString(Organization.TITLE);
	                    	// An organization row needs a company or a title, or it is skipped.
	                    	if (TextUtils.isEmpty(company) && TextUtils.isEmpty(title))
	                            continue;

	                    	int type;
	                        if (entryValues.containsKey(Organization.TYPE)) {
	                            type = entryValues.getAsInteger(Organization.TYPE);
	                        } else
	                            type = -1;

	                        final ContactEntry.OrganizationEntry organizationEntry = new ContactEntry.OrganizationEntry(dataId, type);
	                        if (type == Organization.TYPE_CUSTOM) {
	                            organizationEntry.setCustomLabel(entryValues.getAsString(Organization.LABEL));
	                        }

	                        if (!TextUtils.isEmpty(company)) { organizationEntry.setCompany(company); }
	                        if (!TextUtils.isEmpty(title)) { organizationEntry.setTitle(title); }
	                        
	                        organizationEntry.mDataOrTypeUpdated = false;
	                        entry.addOrganization(organizationEntry);
	                    } 
			            else if ("vnd.android.cursor.item/me2day".equals(mimeType)) {
		                    String me2day = entryValues.getAsString("data1");
	                        if (!TextUtils.isEmpty(me2day) && !addMe2Day) {
	                            final ContactEntry.Me2DayEntry me2dayEntry = new ContactEntry.Me2DayEntry(dataId, me2day);

	                            me2dayEntry.mDataOrTypeUpdated = false;
	                            entry.addMe2Day(me2dayEntry);
	                            addMe2Day = true;
		                    }		                    
			            } 
						else if ("vnd.android.cursor.item/twitter".equals(mimeType)) {
		                    String twitter = entryValues.getAsString("data1");
	                        if (!TextUtils.isEmpty(twitter) && !addTwitter) {
	                            final ContactEntry.TwitterEntry twitterEntry = new ContactEntry.TwitterEntry(dataId, twitter);

	                            twitterEntry.mDataOrTypeUpdated = false;
	                            entry.addTwitter(twitterEntry);
	                            addTwitter = true;
		                    }		                    
			            }
	                    else if ("vnd.android.cursor.item/facebook".equals(mimeType)) {
		                    String facebook = entryValues.getAsString("data1");
	                        if (!TextUtils.isEmpty(facebook) && !addFacebook) {
	                            final ContactEntry.FacebookEntry facebookEntry = new ContactEntry.FacebookEntry(dataId, facebook);

	                            facebookEntry.mDataOrTypeUpdated = false;
	                            entry.addFacebook(facebookEntry);
	                            addFacebook = true;
		                    }
	                    }
	                    else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                        // Memberships pointing at group id 0 or below are dropped.
	                        final long groupId = entryValues.getAsLong(GroupMembership.GROUP_ROW_ID);
	                    	if (groupId > 0) {
	                    		final ContactEntry.GroupMembershipEntry groupMembershipEntry = new ContactEntry.GroupMembershipEntry(dataId, groupId);
	                        	groupMembershipEntry.mDataOrTypeUpdated = false;
	                        	entry.addGroupmembership(groupMembershipEntry);
	                    	}
	                    }
	                    else if (Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
                            // support google relation only.
	                        if (accountInfo != null && !ACCOUNT_TYPE_GOOGLE.equals(accountInfo.type))
	                            continue;   // skip if not a google account

	                    	final String relation = entryValues.getAsString(Relation.NAME);
	                    	if (TextUtils.isEmpty(relation))
	                            continue;
	                    	
	                    	int type;
	                    	if (entryValues.containsKey(Relation.TYPE)) {
	                            type = entryValues.getAsInteger(Relation.TYPE);
	                    	} else {
	                            type = -1;
	                        }

	                    	final ContactEntry.RelationEntry relationEntry = new ContactEntry.RelationEntry(dataId, type, relation);
	                        if (type == Relation.TYPE_CUSTOM)
	                            relationEntry.setCustomLabel(entryValues.getAsString(Relation.LABEL));

	                        relationEntry.mDataOrTypeUpdated = false;
	                        entry.addRelation(relationEntry);
	                    }
	                    else if (SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
			                String sipAddress = entryValues.getAsString(SipAddress.SIP_ADDRESS);
                            if (!TextUtils.isEmpty(sipAddress) && !addSipAddress) {
                                final ContactEntry.SipAddressEntry sipAddressEntry = new ContactEntry.SipAddressEntry(dataId, sipAddress);
                                
                                sipAddressEntry.mDataOrTypeUpdated = false;
                                entry.addSipAddress(sipAddressEntry);
                                addSipAddress = true;
                            }
			            }
	                }
                }
            }
        } finally {
            // Closing the iterator also closes the cursor it wraps.
            if (iterator != null) {
                iterator.close();
            }
        }
	    return entry;
    }

    /**
     * Returns a cursor over the ids of raw contacts that are not deleted and not read-only, and
     * that have no account or a Google or Exchange account. The caller owns the cursor and must
     * close it.
     */
    public Cursor getRewritbleContactsId() {        
        return mContentResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.DELETED+"=0 AND " + 
                "raw_contact_is_read_only=0 AND " + 
                "(" + RawContacts.ACCOUNT_TYPE+" = '"+ACCOUNT_TYPE_GOOGLE + "' " + " " +
                      "OR " + RawContacts.ACCOUNT_TYPE+" = '"+ACCOUNT_TYPE_EXCHANGE + "' " +
                      "OR " + RawContacts.ACCOUNT_TYPE + " is null)", null, null);
    }

    /**
     * Inserts a visible group under the entry's account, or with no account when it is null.
     * Returns null when the entry already has an id, when the title is taken within that account,
     * or when the title has no graphic character. Otherwise it returns the provider's insert
     * result.
     */
    public Uri insertGroup(GroupEntry entry) {
        final ContentValues values = new ContentValues();

        long id = entry.getId();
        if(id != 0){
            Log.e(TAG, "group id must empty when inserting group");
            return null;
        }
        
        String name = entry.getGrpName();
        // Passing 0 as the group's own id makes any existing group with the same title and account
        // a conflict. A null name passes here and is rejected by the next check.
        if (!isVaildGroupName(entry.getAccount(), name, 0)) {
            Log.e(TAG, "group name is not vaild, check its name is already exist or system group name");
            return null;
        }
        
        // TextUtils.isGraphic rejects titles made only of whitespace, e.g. "  ".
        if (name != null && TextUtils.isGraphic(name)) {
            values.put(Groups.TITLE, name);
        } else {
            Log.e(TAG, "group name must be set");
            return null;
        }
        values.put(Groups.GROUP_VISIBLE, 1);
        
        
        final Account account = entry.getAccount();
        if (account != null) {
            values.put(Groups.ACCOUNT_NAME, account.name);
            values.put(Groups.ACCOUNT_TYPE, account.type);
        }
        // Marked stale before the insert runs, so the next group read reloads whether or not the
        // insert succeeded.
        fRefreshGroupInfo = true;
        return mContentResolver.insert(Groups.CONTENT_URI, values);
    }
    
	/**
	 * Forces a reload so the list reflects the provider now, then converts each cached GroupInfo.
	 * The order follows HashMap iteration, not ids or titles.
	 */
	public ArrayList<GroupEntry> getAllGroupList() {
	    final ArrayList<GroupEntry> groupList = new ArrayList<GroupEntry>();
        fRefreshGroupInfo = true;
        final GroupInfoCache infoCache = ensureGroupInfoCache();
        final Iterator<GroupInfo> iter = infoCache.getGroupInfo().values().iterator();
        while (iter.hasNext()) {
            final GroupInfo info = iter.next();
            groupList.add(info.toGroupEntry());
        }
        return groupList;
	}
	
    /**
     * Same reload, filtered to groups with exactly this account name and type; a null account
     * returns only groups with neither name nor type.
     */
    public ArrayList<GroupEntry> getGroupList(Account account) {
        final ArrayList<GroupEntry> groupList = new ArrayList<GroupEntry>();
        fRefreshGroupInfo = true;
        final GroupInfoCache infoCache = ensureGroupInfoCache();
        final Iterator<GroupInfo> iter = infoCache.getGroupInfo().values().iterator();
        while (iter.hasNext()) {
            final GroupInfo info = iter.next();
            if (account != null) {
                if (account.name.equals(info.accountName) && account.type.equals(info.accountType)) {
                    groupList.add(info.toGroupEntry());
                }
            } else {
                if (info.accountName == null && info.accountType == null) {
                    groupList.add(info.toGroupEntry());
                }
            }
        }
        return groupList;
    }
    
    /**
     * Renames an editable group. The title is checked for uniqueness within the entry's account,
     * excluding the group itself, so saving an unchanged title succeeds.
     */
    public boolean updateGroup(GroupEntry entry) {
        boolean fSuccess = false;
        if (!entry.isEditable()) {
            Log.e(TAG, "this group cannot be modified");
            return fSuccess;
        }
        
        final ContentValues values = new ContentValues();

        long id = entry.getId();
        if(id == 0){
            Log.e(TAG, "group id must be set when update group");
            return fSuccess;
        }
        
        final Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
        
        String name = entry.getGrpName();
        if (!isVaildGroupName(entry.getAccount(), name, entry.getId())) {
            Log.e(TAG, "group name is not vaild, check its name is already exist or system group name");
            return fSuccess;
        }
        
        if (name != null && TextUtils.isGraphic(name)) {
            values.put(Groups.TITLE, name);
        } else {
            Log.e(TAG, "group name must be set");
            return fSuccess;
        }
        
        // Only TITLE is written; account and visibility are left as they are. The cache is marked
        // stale only when a row actually changed.
        final int numOfRowUpdate = mContentResolver.update(groupUri, values, null, null);
        if (numOfRowUpdate > 0) {
            fSuccess = true;  
            fRefreshGroupInfo = true;
        }
        
        return fSuccess;
    }

    /**
     * Deletes a group known to the cache, unless it is an auto-add default group or a Google
     * system group. The cache reloads first only if a write has marked it stale.
     */
    public boolean deleteGroup(long id) {
        boolean fSuccess = false;
        
        final GroupInfoCache infoCache = ensureGroupInfoCache();
        final HashMap<Long, GroupInfo> groupInfoMap = infoCache.getGroupInfo(); 
        final GroupInfo groupInfo = groupInfoMap.get(id);
        
        if (groupInfo == null) {
            // no such group
            return fSuccess;
        }

        boolean fIsDeletable = true;
        if (groupInfo.isDefaultGroup) {
            fIsDeletable = false;    // default group cannot be deleted
        } else {
            // For a Google group, a SYSTEM_ID from GOOGLE_SYSTEM_GRP_ID blocks deletion; groups of
            // other accounts are never treated as system groups here.
            fIsDeletable = !isGoogleSystemGroup(groupInfo.accountType, groupInfo.systemId);
        }
        
        if (!fIsDeletable) {
            Log.e(TAG, "this group cannot be modified");
            return fSuccess;
        }
        final Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
        if (mContentResolver.delete(groupUri, null, null) > 0) {
            fSuccess = true;
            fRefreshGroupInfo = true;
        }
        return fSuccess;
    }

    /**
     * Looks the id up in the cache, reloading only when marked stale; null when the id is unknown.
     */
    public GroupEntry getGroup(long id) {
        GroupEntry entry = null;
        
        GroupInfoCache infoCache = ensureGroupInfoCache();
        HashMap<Long, GroupInfo> groupInfoMap = infoCache.getGroupInfo();
        
        GroupInfo groupInfo = groupInfoMap.get(id);
        if (groupInfo != null) {
            entry = groupInfo.toGroupEntry();
        }
        return entry;
    }

    /**
     * Binds speed-dial slot speedDialValue (1 to 99) to a phone data row, storing its raw contact
     * id and its number with separators stripped. Returns null when the slot is taken, the phone
     * row is missing or empty, or no raw contact id was read. Otherwise it returns the provider's
     * insert result.
     */
    public Uri insertSpeedDial(int speedDialValue, long dataId) {

        // check data id
        if (dataId == 0) {
            Log.e(TAG, "phoneNumber data id must be set");
            return null;
        }

        // check speed dial valid range
        if (speedDialValue <= 0 || speedDialValue > 99) {
            Log.e(TAG, speedDialValue+" is not a vaild value, value must be 1 ~ 99");
            return null;
        }
        
        // check speed dial is using
        final Uri sdialUri = ContentUris.withAppendedId(SpeedDial.VALUE_URI, speedDialValue);
        // A row at VALUE_URI/value means the slot is in use; callers must use updateSpeedDial or
        // deleteSpeedDial first.
        Cursor speedDialCursor = mContentResolver.query(sdialUri, SPEED_DIAL_PROJECTION, null, null, null); 
        if ( speedDialCursor != null) {
            try {
                if (speedDialCursor.moveToFirst()) {
                	Log.e(TAG, "Speed dial value "+speedDialValue+" is used, update speed dial or delete first");
                	return null;
                }
            } finally {
                speedDialCursor.close();
            }
        }
     
        // check phone number data is vaild 
        final Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, dataId);
        Cursor phoneCursor = mContentResolver.query(phoneUri, PHONES_PROJECTION, null, null, null);
        // Stays 0 when the phone query returns no cursor, and the check before the insert then
        // returns null.
        long rawContact_Id = 0;
        String number = null;
        if (phoneCursor != null) {
            try {
                if (!phoneCursor.moveToFirst()) {
                    Log.e(TAG, "No vaild phone information");
                    return null;
                }
                rawContact_Id = phoneCursor.getLong(PHONES_RAW_CONTACT_COLUMN);
                // stripSeparators drops formatting characters, e.g. "(555) 123-4567" becomes
                // "5551234567".
                number = PhoneNumberUtils.stripSeparators(phoneCursor.getString(PHONES_NUMBER_COLUMN));
                if ( TextUtils.isEmpty(number)) {
                    return null;
                }
            } finally {
                phoneCursor.close();
            }
        }

        
        /* insert speed dial */
        if(rawContact_Id != 0){
            final ContentValues values = new ContentValues();
            values.put("value", speedDialValue);
            values.put("rawcontact_id", rawContact_Id);
            values.put("data_id", dataId);
            values.put("number", number);
            return mContentResolver.insert(SpeedDial.CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Repoints an existing slot at a phone data row, rewriting its raw contact id and number.
     * Fails when the slot is empty or the phone row is missing or empty. updateContact calls this
     * with the same data id to refresh the stored number.
     */
    public boolean updateSpeedDial(int speedDialValue, long dataId) {

        // check data id
        if (dataId == 0) {
            Log.e(TAG, "phoneNumberId id must be set");
            return false;
        }

        // check speed dial valid range
        if (speedDialValue <= 0 || speedDialValue > 99) {
            Log.e(TAG, speedDialValue+" is not a vaild value, value must be 1 ~ 99");
            return false;
        }
        
        // check speed dial is using
        final Uri sdialUri = ContentUris.withAppendedId(SpeedDial.VALUE_URI, speedDialValue);
        Cursor speedDialCursor = mContentResolver.query(sdialUri, SPEED_DIAL_PROJECTION, null, null, null); 
        int speedDialId = 0;
        if ( speedDialCursor != null) {
            try {
                if (!speedDialCursor.moveToFirst()) {
                	Log.e(TAG, "Speed dial value "+speedDialValue+" is empty, use insertSpeedDial");
                	return false;
                } else {
                    // The row's _id is what the update targets, through SpeedDial.CONTENT_URI/_id.
                    speedDialId = speedDialCursor.getInt(SDIAL_ID_COLUMN);
                }
            } finally {
                speedDialCursor.close();
            }
        }
     
        // check phone number data is vaild 
        final Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, dataId);
        Cursor phoneCursor = mContentResolver.query(phoneUri, PHONES_PROJECTION, null, null, null);
        int rawContact_Id = 0;
        String number = null;
        if (phoneCursor != null) {
            try {
                if (!phoneCursor.moveToFirst()) {
                    Log.e(TAG, "No vaild phone information");
                    return false;
                }
                rawContact_Id = phoneCursor.getInt(PHONES_RAW_CONTACT_COLUMN);
                number = PhoneNumberUtils.stripSeparators(phoneCursor.getString(PHONES_NUMBER_COLUMN));
                if ( TextUtils.isEmpty(number)) {
                    return false;
                }
            } finally {
                phoneCursor.close();
            }
        }

        /* update speed dial */
        boolean fSuccess = false;
        // Both ids must have been read. A null cursor from either query leaves its id at 0, and
        // the update is skipped.
        if((rawContact_Id != 0) && (speedDialId != 0)){
            final ContentValues values = new ContentValues();
            values.put("value", speedDialValue);
            values.put("rawcontact_id", rawContact_Id);
            values.put("data_id", dataId);
            values.put("number", number);

            Uri speedDialuri = ContentUris.withAppendedId(SpeedDial.CONTENT_URI, speedDialId);
            if (mContentResolver.update(speedDialuri, values, null, null) > 0) {
                fSuccess = true;
            }
        }
        return fSuccess;
    }

    /**
     * Frees a slot by reading its row id through the value URI and deleting that row. Returns
     * false when the value is out of range, the slot is empty, or nothing was deleted.
     */
    public boolean deleteSpeedDial(int speedDialValue) {
        boolean fSuccess = false;
        
        // check speed dial valid range
        if (speedDialValue <= 0 || speedDialValue > 99) {
            Log.e(TAG, speedDialValue+" is not a vaild value, value must be 1 ~ 99");
            return false;
        }
        
        // check speed dial is using
        final Uri sdialUri = ContentUris.withAppendedId(SpeedDial.VALUE_URI, speedDialValue);
        Cursor speedDialCursor = mContentResolver.query(sdialUri, SPEED_DIAL_PROJECTION, null, null, null); 

        int speedDialId = 0;
        if ( speedDialCursor != null) {
            try {
                if (speedDialCursor.moveToFirst()) {
                    speedDialId = speedDialCursor.getInt(SDIAL_ID_COLUMN);
                } else {
                    Log.e(TAG, "Speed dial value "+speedDialValue+" is empty");
                    return false;
                }
            } finally {
                speedDialCursor.close();
            }
        }

        if (speedDialId != 0) {
            final Uri speedDialUri = ContentUris.withAppendedId(SpeedDial.CONTENT_URI, speedDialId);
            if (mContentResolver.delete(speedDialUri, null, null) > 0) {
                fSuccess = true;
            }
        }
        return fSuccess;
    }

    /**
     * Returns the slot's entry only while its phone row still exists and holds a number that
     * PhoneNumberUtils.compare, with the strict flag set, matches against the stored number.
     * Otherwise it returns null, for example after the number was edited outside updateContact.
     */
    public SpeedDialEntry getSpeedDial(int speedDialValue) {

        // check speed dial valid range
        if (speedDialValue <= 0 || speedDialValue > 99) {
            Log.e(TAG, speedDialValue+" is not a vaild value, value must be 1 ~ 99");
            return null;
        }
        
        // check speed dial is using
        final Uri sdialUri = ContentUris.withAppendedId(SpeedDial.VALUE_URI, speedDialValue);
        Cursor speedDialCursor = mContentResolver.query(sdialUri, SPEED_DIAL_PROJECTION, null, null, null); 
        SpeedDialEntry entry = null;
        if ( speedDialCursor != null) {
            try {
                if (!speedDialCursor.moveToFirst()) {
                	Log.e(TAG, "Speed dial value "+speedDialValue+" is empty");
                	return null;
                }

                final long dataId = speedDialCursor.getLong(SDIAL_DATA_ID_COLUMN);
                final String number = speedDialCursor.getString(SDIAL_PHONE_NUM_COLUMN);
                
                final Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, dataId);
                Cursor dataCursor = mContentResolver.query(phoneUri, new String[]{Phone.NUMBER}, null, null, null);
                if ( dataCursor != null) {
                    try {
                        if ((true == dataCursor.moveToFirst()) && 
                            PhoneNumberUtils.compare(dataCursor.getString(0), number, true)) {
                                entry = new SpeedDialEntryImpl(speedDialValue, number);
                                entry.setRawContactId(speedDialCursor.getInt(SDIAL_RAWCONTACT_ID_COLUMN));
                                entry.setDataId(dataId);
                        }
                    } finally {
                        dataCursor.close();
                    }
                }
            } finally { 
                speedDialCursor.close();
            }
        }
        return entry;
    }
    
    /**
     * Scans every speed-dial row and returns the value of the first one whose data_id equals
     * phoneNumberID; 0, which is outside 1 to 99, means none.
     */
    private int getSpeedDialValue(long phoneNumberID) {
        int ret = 0;
        Cursor cursor = mContentResolver.query(SpeedDial.CONTENT_URI, new String[] { "value", "data_id" }, null, null, null);
        if( cursor != null ) {
            try {
                while( cursor.moveToNext() ) {
                    long phoneNumId = cursor.getLong(1);
                    if (phoneNumberID == phoneNumId) {
                        ret = cursor.getInt(0);
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }
    
	/**
	 * Chooses the operation for one data row of raw contact beforeId. Id 0 means a new row. A
	 * positive id with no data means the row was cleared. Anything else updates that row by _id.
	 * Photos are never deleted here: a cleared photo becomes an update that buildValue fills with
	 * a null PHOTO. Returns null when beforeId is not positive.
	 */
	private ContentProviderOperation.Builder buildDiff(Long beforeId, ContactEntry.EditEntry entry) {
	    ContentProviderOperation.Builder builder = null;

        if (beforeId > 0) {
            // Newly inserted
            if (entry.getId() == 0) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);

                // Point the new data row at the existing raw contact.
                builder.withValue(Data.RAW_CONTACT_ID, beforeId);
            } else if (entry.getId() > 0 && ((entry.mData == null) && !Photo.CONTENT_ITEM_TYPE.equals(entry.mMimeType))) {
                // Rows deleted (only if present previously).
                builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);

                builder.withSelection(Data._ID + "=" + entry.getId(), null);
            } else {
                // Rows changed (only if present both before and after).
                builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
                builder.withSelection(Data._ID + "=" + entry.getId(), null);
            }
        }
        return builder;
	}	
    
	/**
	 * Fills the builder's columns from the entry according to its mime type and adds the operation
	 * to operationList. Nothing is added when the builder is null, the entry reports no change,
	 * the mime type is unknown, a date fails to parse, or a relation type is unsupported. For
	 * inserts the operation is added only if a value was set; updates and deletes are always
	 * added.
	 */
	private void buildValue(ArrayList<ContentProviderOperation> operationList, 
	        ContentProviderOperation.Builder builder, ContactEntry.EditEntry entry, boolean insert, String accoutType) {
	    boolean fDataValueExist = false;
	    
	    if (builder == null)
	        return;

	    if (!entry.hasChanged())
	        return;
	    
	    if (StructuredName.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.NameEntry)entry).getName();
	        if (!TextUtils.isEmpty(data)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                // The whole display name goes into GIVEN_NAME and the other parts are nulled, so
                // an update replaces any earlier split name instead of merging with it.
                builder.withValue(StructuredName.GIVEN_NAME, data);	         
                builder.withValue(StructuredName.FAMILY_NAME, null);
                builder.withValue(StructuredName.MIDDLE_NAME, null);
                builder.withValue(StructuredName.SUFFIX, null);
                builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, null);
                builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, null);
                builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, null);
                builder.withValue(StructuredName.PREFIX, null);
                fDataValueExist = true;
	        }
	    }
        else if (Nickname.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.NickNameEntry)entry).getNickName();
            if (!TextUtils.isEmpty(data)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(Nickname.NAME, data);
                fDataValueExist = true;
            }
	    } 
	    else if (Note.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.MemoEntry)entry).getMemo();
            if (!TextUtils.isEmpty(data)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(Note.NOTE, data);
                fDataValueExist = true;
            }
	    } 
	    else if (Photo.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
            // A photo with bytes writes them and marks the row super-primary. Without data or
            // bytes, PHOTO is set to null but fDataValueExist stays false: on insert this adds
            // nothing, and on update it clears the stored photo.
            if (entry.mData != null) {
                byte[] data = ((ContactEntry.PhotoEntry)entry).getPhoto();
		        if (data != null) {
                    builder.withValue(Data.MIMETYPE, entry.mMimeType);
		            setPhotoBitmap(builder, data);
		            fDataValueExist = true;
		        }
                else {
                    builder.withValue(Data.MIMETYPE, entry.mMimeType);
                    builder.withValue(Photo.PHOTO, null);
                }
	        }
	        else {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(Photo.PHOTO, null);                
	        }
	    } 
	    else if (Phone.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.PhoneEntry)entry).getNumber();
	        int phoneType = entry.getDataType();
	        
            if (!TextUtils.isEmpty(data)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(Phone.NUMBER, data);
                
                // A TYPE that the account's table lacks is left out of the operation, while NUMBER
                // is still written. Example: TYPE_CALLBACK for a Google account writes only the
                // number.
                if (isSupportedType(accoutType, Phone.CONTENT_ITEM_TYPE, phoneType)) {
                    builder.withValue(Phone.TYPE, phoneType);
                    // The fallback type for a custom type without a label is set by a second
                    // withValue on the same key, which overrides the first.
                    if (phoneType == Phone.TYPE_CUSTOM) {
                        final String customLabel = entry.getCustomLabel();
                        if (customLabel != null) {
                            builder.withValue(Phone.LABEL, customLabel);
                        } else {
                            // no custom label, use TYPE_MOBILE(2) 
                            builder.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
                        }
                    }
                }                
	            fDataValueExist = true;
	        }
	    } 
	    else if (Email.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.EmailEntry)entry).getEmail();
	        int emailType = entry.getDataType();
	        if (!TextUtils.isEmpty(data)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValue(Email.DATA, data);
	            
                if (isSupportedType(accoutType, Email.CONTENT_ITEM_TYPE, emailType)) {
                    builder.withValue(Email.TYPE, emailType);
                    if (emailType == Email.TYPE_CUSTOM) {
                        final String customLabel = entry.getCustomLabel();
                        if (customLabel != null) {
                            builder.withValue(Email.LABEL, customLabel);
                        } else {
                            // no custom label, use TYPE_WORK(2) 
                            builder.withValue(Email.TYPE, Email.TYPE_WORK);
                        }
                    }
                }                   
	            fDataValueExist = true;
	        }
	    } 
	    else if (Website.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        final String data = ((ContactEntry.BlogEntry)entry).getBlog();
	        if (!TextUtils.isEmpty(data)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValue(Website.URL, data);
	            fDataValueExist = true;
	        }
	    } 
	    else if (Event.CONTENT_ITEM_TYPE.equals(entry.mMimeType) 
	            || SkyEvent.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        try {
	            int dateType = ((ContactEntry.AnniversaryEntry)entry).getDateType();
	            int annivType = entry.getDataType();
	            
                // The date is normalized by format before writing, and SkyEvent.TYPE is always
                // written with it. Event.TYPE is added only when supported, checked against the
                // Event table even for the SkyEvent mime type.
                if (!TextUtils.isEmpty(entry.mData)) {
                    ContentValues temp = new ContentValues(3);
                    temp.put(Event.START_DATE, format(entry.mData, dateType));
                    temp.put(SkyEvent.TYPE, dateType);
                    temp.put(Data.MIMETYPE, entry.mMimeType);
                    builder.withValues(temp);
                    if (isSupportedType(accoutType, Event.CONTENT_ITEM_TYPE, annivType)) {
                        builder.withValue(Event.TYPE, annivType);
                    }
                    fDataValueExist = true;
                }
            } catch (ParseException e) {
                // An unparseable date drops the whole operation, for inserts and updates alike.
                Log.e(TAG, "date is "+entry.mData+". "+e.getMessage());
                return;
            }                         
	    } 
	    else if (Im.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.ImEntry)entry).getIm();
	        int imType = entry.getDataType();
	        
	        if (!TextUtils.isEmpty(entry.mData)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValue(Im.DATA, data);                        
                // Im.TYPE is always TYPE_OTHER(3)
                builder.withValue(Im.TYPE, Im.TYPE_OTHER);
	            
                // PROTOCOL is filtered by the account's IM table; with no account every protocol
                // passes.
                if (isSupportedType(accoutType, Im.CONTENT_ITEM_TYPE, imType)) {
                    builder.withValue(Im.PROTOCOL, imType);
                    if (imType == Im.PROTOCOL_CUSTOM) {
                        final String customLabel = entry.getCustomLabel();
                        if (customLabel != null) {
                            builder.withValue(Im.CUSTOM_PROTOCOL, customLabel);
                        } else {
                            // no custom protocol name, use PROTOCOL_GOOGLE_TALK(5) 
                            builder.withValue(Im.PROTOCOL, Im.PROTOCOL_GOOGLE_TALK);
                        }
                    }
                }                   
	            fDataValueExist = true;
	        }
	    } 
	    else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        
	        ContactEntry.PostalEntry postalEntry = (ContactEntry.PostalEntry)entry;
	        // Postal and organization entries carry their columns in mValues, which are copied as
	        // they are. An empty map means no value and, on insert, no row.
	        if(postalEntry.mValues.size() > 0) {
	            int postalType = postalEntry.getDataType();
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValues(postalEntry.mValues);      

                if (isSupportedType(accoutType, StructuredPostal.CONTENT_ITEM_TYPE, postalType)) {
                    builder.withValue(StructuredPostal.TYPE, postalType);
                    if (postalType == StructuredPostal.TYPE_CUSTOM) {
                        final String customLabel = entry.getCustomLabel();
                        if (customLabel != null) {
                            builder.withValue(StructuredPostal.LABEL, customLabel);
                        } else {
                            // no custom label, use TYPE_HOME(1) 
                            builder.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
                        }
                    }
                }                   
	            fDataValueExist = true;
	        }
	    } 
	    else if (Organization.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        ContactEntry.OrganizationEntry orgEntry = (ContactEntry.OrganizationEntry)entry;
	        if (orgEntry.mValues.size() > 0) {
	            int organizationType = orgEntry.getDataType();
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValues(orgEntry.mValues);

                if (isSupportedType(accoutType, Organization.CONTENT_ITEM_TYPE, organizationType)) {
                    builder.withValue(Organization.TYPE, organizationType);
                    if (organizationType == Organization.TYPE_CUSTOM) {
                        final String customLabel = entry.getCustomLabel();
                        if (customLabel != null) {
                            builder.withValue(Organization.LABEL, customLabel);
                        } else {
                            // no custom label, use TYPE_WORK(1) 
                            builder.withValue(Organization.TYPE, Organization.TYPE_WORK);
                        }
                    }
                }                   
	            fDataValueExist = true;
	        }
	    } 
	    else if ("vnd.android.cursor.item/me2day".equals(entry.mMimeType)) {
	        String data = ((ContactEntry.Me2DayEntry)entry).getMe2Day();
	        if (!TextUtils.isEmpty(data)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            // These custom kinds store their value in the generic data1 column.
	            builder.withValue("data1", data);
	            fDataValueExist = true;
	        }
	    } 
	    else if ("vnd.android.cursor.item/twitter".equals(entry.mMimeType)) {
	        String data = ((ContactEntry.TwitterEntry)entry).getTwitter();
	        if (!TextUtils.isEmpty(data)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValue("data1", data);
	            fDataValueExist = true;
	        }
	    } 
	    else if ("vnd.android.cursor.item/facebook".equals(entry.mMimeType)) {
	        String data = ((ContactEntry.FacebookEntry)entry).getFacebook();
	        if (!TextUtils.isEmpty(data)) {
	            builder.withValue(Data.MIMETYPE, entry.mMimeType);
	            builder.withValue("data1", data);
	            fDataValueExist = true;
	        }
	    } 
	    else if (GroupMembership.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
            long groupId = ((ContactEntry.GroupMembershipEntry)entry).getGroupId();
            // Only a positive group id is written.
            if (groupId > 0) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(GroupMembership.GROUP_ROW_ID, groupId);
                fDataValueExist = true;
            }
	    } 
	    else if (Relation.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.RelationEntry)entry).getRelation();
	        int type = entry.getDataType();
            if (!TextUtils.isEmpty(entry.mData)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(Relation.NAME, data);

                // An unsupported relation type returns before the operation is added, so the
                // relation row is not written at all, whereas other kinds only lose their TYPE.
                if (!isSupportedType(accoutType, Relation.CONTENT_ITEM_TYPE, type)) {
                    return;
                }                

                // A custom relation without a label gets neither TYPE nor LABEL.
                if (type == Relation.TYPE_CUSTOM) {
                    final String customLabel = entry.getCustomLabel();
                    if (customLabel != null) {
                        builder.withValue(Relation.TYPE, type);
                        builder.withValue(Relation.LABEL, customLabel);
                    }
                } else {
                    builder.withValue(Relation.TYPE, type);
                }
                fDataValueExist = true;
            }
	    } 
	    else if (SipAddress.CONTENT_ITEM_TYPE.equals(entry.mMimeType)) {
	        String data = ((ContactEntry.SipAddressEntry)entry).getSipAddress();
            if (!TextUtils.isEmpty(data)) {
                builder.withValue(Data.MIMETYPE, entry.mMimeType);
                builder.withValue(SipAddress.SIP_ADDRESS, data);
                fDataValueExist = true;
            }
	    }
	    else {
	        return;
	    }

	    // Equivalent to !insert || fDataValueExist.
	    if ((insert && fDataValueExist) || !insert) {
            operationList.add(builder.build());
        }
    }
	
	/**
	 * IS_SUPER_PRIMARY makes this photo the primary one across the aggregate contact.
	 */
	private void setPhotoBitmap(ContentProviderOperation.Builder builder, byte[] photo){
        builder.withValue(Photo.PHOTO, photo);
        builder.withValue(Data.IS_SUPER_PRIMARY, 1);
	}
	
	/**
	 * Finds the raw-contact insert by scanning for an insert whose URI path contains the raw
	 * contacts path, then parses the new id from the matching result URI. Data inserts use a
	 * different path, so in insertContact only index 0 matches. Returns -1 when nothing matches.
	 */
	private long getRawContactId(ArrayList<ContentProviderOperation> diff, ContentProviderResult[] results) {
        final int diffSize = diff.size();
        for (int i = 0; i < diffSize; i++) {
    	    ContentProviderOperation operation = diff.get(i);
    
            if (operation.isInsert()
                    && operation.getUri().getEncodedPath().contains(
                              RawContacts.CONTENT_URI.getEncodedPath())) {
                // results[i] belongs to diff.get(i) because applyBatch returns results in
                // operation order.
                return ContentUris.parseId(results[i].uri);
            }
        }
        return -1;
    }
	
    /**
     * Linear search by type; throws IllegalStateException when no authenticator matches, so
     * queryAccount fails for a contacts sync adapter whose account type has none.
     */
    private static AuthenticatorDescription findAuthenticator(
        AuthenticatorDescription[] auths, String accountType)
    {
        for (AuthenticatorDescription auth : auths)
        {
            if (accountType.equals(auth.type))
            {
                return auth;
            }
        }
        throw new IllegalStateException("Couldn't find authenticator for specific account type");
    }

    /**
     * Fills mKindSections with the TYPE or PROTOCOL values each account type accepts, per mime
     * type. The no-account table lists the full sets. The Google table narrows phone and email
     * types and adds relations. The Exchange table narrows phone, postal and event types and
     * stores per-type counts instead of -1. Several arrays are shared between tables, so changing
     * one affects every account using it. Calling the method again replaces each account's map.
     */
    public void setDefaultKindByAccountType() {
        // fill kind array
         final SparseIntArray phoneField = new SparseIntArray();
                  
         // -1 only marks a type as present.
         phoneField.put(Phone.TYPE_CUSTOM, -1);
         phoneField.put(Phone.TYPE_HOME, -1);
         phoneField.put(Phone.TYPE_MOBILE, -1);
         phoneField.put(Phone.TYPE_WORK, -1);
         phoneField.put(Phone.TYPE_FAX_WORK, -1);
         phoneField.put(Phone.TYPE_FAX_HOME, -1);
         phoneField.put(Phone.TYPE_PAGER, -1);
         phoneField.put(Phone.TYPE_OTHER, -1);
         phoneField.put(Phone.TYPE_CALLBACK, -1);
         phoneField.put(Phone.TYPE_CAR, -1);
         phoneField.put(Phone.TYPE_COMPANY_MAIN, -1);
         phoneField.put(Phone.TYPE_ISDN, -1);
         phoneField.put(Phone.TYPE_MAIN, -1);
         phoneField.put(Phone.TYPE_RADIO, -1);
         phoneField.put(Phone.TYPE_TTY_TDD, -1);
         phoneField.put(Phone.TYPE_WORK_MOBILE, -1);
         phoneField.put(Phone.TYPE_WORK_PAGER, -1);
         phoneField.put(Phone.TYPE_ASSISTANT, -1);
         phoneField.put(Phone.TYPE_MMS, -1);

         final SparseIntArray emailField = new SparseIntArray();
         emailField.put(Email.TYPE_CUSTOM, -1);
         emailField.put(Email.TYPE_HOME, -1);
         emailField.put(Email.TYPE_WORK, -1);
         emailField.put(Email.TYPE_OTHER, -1);
         emailField.put(Email.TYPE_MOBILE, -1);
         
         final SparseIntArray postalField = new SparseIntArray();
         postalField.put(StructuredPostal.TYPE_HOME, -1);
         postalField.put(StructuredPostal.TYPE_WORK, -1);
         postalField.put(StructuredPostal.TYPE_OTHER, -1);
         postalField.put(StructuredPostal.TYPE_CUSTOM, -1);

         final SparseIntArray imField = new SparseIntArray();
         imField.put(Im.PROTOCOL_AIM, -1);
         imField.put(Im.PROTOCOL_MSN, -1);
         imField.put(Im.PROTOCOL_YAHOO, -1);
         imField.put(Im.PROTOCOL_SKYPE, -1);
         imField.put(Im.PROTOCOL_QQ, -1);
         imField.put(Im.PROTOCOL_GOOGLE_TALK, -1);
         imField.put(Im.PROTOCOL_ICQ, -1);
         imField.put(Im.PROTOCOL_JABBER, -1);
         imField.put(Im.PROTOCOL_CUSTOM, -1);        // custom
         
         final SparseIntArray organizationField = new SparseIntArray();
         organizationField.put(Organization.TYPE_CUSTOM, -1);
         organizationField.put(Organization.TYPE_WORK, -1);
         organizationField.put(Organization.TYPE_OTHER, -1);

         final SparseIntArray eventField = new SparseIntArray();
         eventField.put(Event.TYPE_BIRTHDAY, -1);
         eventField.put(Event.TYPE_ANNIVERSARY, -1);
         eventField.put(Event.TYPE_OTHER, -1);

         final SparseIntArray relationField = new SparseIntArray();
         relationField.put(Relation.TYPE_ASSISTANT, -1);
         relationField.put(Relation.TYPE_BROTHER, -1);
         relationField.put(Relation.TYPE_CHILD, -1);
         relationField.put(Relation.TYPE_DOMESTIC_PARTNER, -1);
         relationField.put(Relation.TYPE_FATHER, -1);
         relationField.put(Relation.TYPE_FRIEND, -1);
         relationField.put(Relation.TYPE_MANAGER, -1);
         relationField.put(Relation.TYPE_MOTHER, -1);
         relationField.put(Relation.TYPE_PARENT, -1);
         relationField.put(Relation.TYPE_PARTNER, -1);
         relationField.put(Relation.TYPE_REFERRED_BY, -1);
         relationField.put(Relation.TYPE_RELATIVE, -1);
         relationField.put(Relation.TYPE_SISTER, -1);
         relationField.put(Relation.TYPE_SPOUSE, -1);
         relationField.put(Relation.TYPE_CUSTOM, -1); // custom

         HashMap<String, SparseIntArray> fallBackSource = new HashMap<String, SparseIntArray>();
         fallBackSource.put(Phone.CONTENT_ITEM_TYPE, phoneField);
         fallBackSource.put(Email.CONTENT_ITEM_TYPE, emailField);
         fallBackSource.put(StructuredPostal.CONTENT_ITEM_TYPE, postalField);
         fallBackSource.put(Im.CONTENT_ITEM_TYPE, imField);
         fallBackSource.put(Organization.CONTENT_ITEM_TYPE, organizationField);
         fallBackSource.put(Event.CONTENT_ITEM_TYPE, eventField);
         mKindSections.put(ACCOUNT_TYPE_NULL, fallBackSource);         
         
         
         // Google phone types stop at TYPE_OTHER; types such as TYPE_CAR, TYPE_MAIN and TYPE_MMS
         // are absent, so isSupportedType drops them for Google contacts.
         final SparseIntArray googlePhoneField = new SparseIntArray();
         
         googlePhoneField.put(Phone.TYPE_CUSTOM, -1);
         googlePhoneField.put(Phone.TYPE_HOME, -1);
         googlePhoneField.put(Phone.TYPE_MOBILE, -1);
         googlePhoneField.put(Phone.TYPE_WORK, -1);
         googlePhoneField.put(Phone.TYPE_FAX_WORK, -1);
         googlePhoneField.put(Phone.TYPE_FAX_HOME, -1);
         googlePhoneField.put(Phone.TYPE_PAGER, -1);
         googlePhoneField.put(Phone.TYPE_OTHER, -1);
         
         final SparseIntArray googleEmailField = new SparseIntArray();
         googleEmailField.put(Email.TYPE_CUSTOM, -1);
         googleEmailField.put(Email.TYPE_HOME, -1);
         googleEmailField.put(Email.TYPE_WORK, -1);
         googleEmailField.put(Email.TYPE_OTHER, -1);
         
         final HashMap<String, SparseIntArray> googleSource = new HashMap<String, SparseIntArray>();
         googleSource.put(Phone.CONTENT_ITEM_TYPE, googlePhoneField);
         googleSource.put(Email.CONTENT_ITEM_TYPE, googleEmailField);
         googleSource.put(StructuredPostal.CONTENT_ITEM_TYPE, postalField);
         googleSource.put(Im.CONTENT_ITEM_TYPE, imField);
         googleSource.put(Organization.CONTENT_ITEM_TYPE, organizationField);
         googleSource.put(Event.CONTENT_ITEM_TYPE, eventField);
         googleSource.put(Relation.CONTENT_ITEM_TYPE, relationField);
         mKindSections.put(ACCOUNT_TYPE_GOOGLE, googleSource);            
         
         
         // Exchange values count slots per type, e.g. two home and two work numbers.
         // isSupportedType checks only presence, so TYPE_OTHER and TYPE_CUSTOM phone types are
         // never written for Exchange.
         final SparseIntArray exchgPhoneFieldCount = new SparseIntArray();
         exchgPhoneFieldCount.put(Phone.TYPE_MOBILE, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_HOME, 2);
         exchgPhoneFieldCount.put(Phone.TYPE_WORK, 2);
         exchgPhoneFieldCount.put(Phone.TYPE_COMPANY_MAIN, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_FAX_WORK, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_FAX_HOME, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_CAR, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_MMS, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_PAGER, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_RADIO, 1);
         exchgPhoneFieldCount.put(Phone.TYPE_ASSISTANT, 1);
         
         final SparseIntArray exchgPostalField = new SparseIntArray();
         exchgPostalField.put(StructuredPostal.TYPE_HOME, 1);
         exchgPostalField.put(StructuredPostal.TYPE_WORK, 1);
         exchgPostalField.put(StructuredPostal.TYPE_OTHER, 1);

         // Birthday is the only event type accepted for Exchange.
         final SparseIntArray exchgEventField = new SparseIntArray();
         exchgEventField.put(Event.TYPE_BIRTHDAY, 1);
         
         HashMap<String, SparseIntArray> exchangeSource = new HashMap<String, SparseIntArray>();
         exchangeSource.put(Phone.CONTENT_ITEM_TYPE, exchgPhoneFieldCount);
         // Exchange reuses the full email table that it shares with the no-account table.
         exchangeSource.put(Email.CONTENT_ITEM_TYPE, emailField); 
         exchangeSource.put(StructuredPostal.CONTENT_ITEM_TYPE, exchgPostalField); 
         exchangeSource.put(Im.CONTENT_ITEM_TYPE, imField);
         exchangeSource.put(Organization.CONTENT_ITEM_TYPE, organizationField);
         exchangeSource.put(Event.CONTENT_ITEM_TYPE, exchgEventField);
         mKindSections.put(ACCOUNT_TYPE_EXCHANGE, exchangeSource);    // "com.android.exchange"             
     }
    
    /**
     * True when the account type accepts kind for the mime type. An empty accountType or
     * ACCOUNT_TYPE_NULL accepts everything. Otherwise, an unknown account, an empty or unlisted
     * mime type, or an unlisted kind gives false. Example: ACCOUNT_TYPE_EXCHANGE, Event,
     * TYPE_ANNIVERSARY is false, so buildValue leaves Event.TYPE out.
     */
    private boolean isSupportedType(String accountType, String mimeType, int kind) {
        
        // Default that SparseIntArray.get returns for a missing key; it must differ from every
        // stored value (-1, 1, 2).
        final int kindNotExist = 0x10000000;
        
        if (TextUtils.isEmpty(accountType) || accountType.equals(ACCOUNT_TYPE_NULL)) {
            return true;     // local account supports every type
        } else {
            if (TextUtils.isEmpty(mimeType)) {
                return false;
            }
            
            final HashMap<String, SparseIntArray> kindMap = mKindSections.get(accountType);
            if ( kindMap == null ) {
                return false;
            } else {
                final SparseIntArray kindList = kindMap.get(mimeType);
                if ( kindList == null ) {
                    return false;
                } else {
                    final int foundKind = kindList.get(kind, kindNotExist);
                    if( foundKind == kindNotExist ) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }
    
    /**
     * Null, Google and Exchange accounts pass; insertContact and updateContact refuse every other
     * type.
     */
    private boolean checkVaildAccountType(Account account) {
        boolean vaild = false;
        if (account == null) {
            vaild = true;
        } else if (ACCOUNT_TYPE_GOOGLE.equals(account.type)) {
            vaild = true;
        } else if (ACCOUNT_TYPE_EXCHANGE.equals(account.type)) {
            vaild = true;
        }
        return vaild;
    }
    
    /**
     * SYSTEM_ID values that mark a Google group as a system group, which can be neither deleted
     * nor renamed.
     */
    private static final String[] GOOGLE_SYSTEM_GRP_ID = {"Contacts", "Friends", "Family", "Coworkers"};
    /**
     * True only for a Google account whose systemId matches an entry above; an empty systemId or
     * another account type gives false.
     */
    private boolean isGoogleSystemGroup(String accountType, String systemId) {
        boolean fIsSystemGroup = false;
        if (!TextUtils.isEmpty(systemId) && ACCOUNT_TYPE_GOOGLE.equals(accountType)) {
            for (int i = 0; i < GOOGLE_SYSTEM_GRP_ID.length; i++) {
                if (systemId.equals(GOOGLE_SYSTEM_GRP_ID[i])) {
                    fIsSystemGroup = true;
                    break;
                }
            }
        }
        return fIsSystemGroup;
    }
    
    // check deplicated group name exist
    private boolean isVaildGroupName(Account account, String newGroupName, long myGroupId) {
        // Returns false when another group (any id other than myGroupId) in the same account
        // already has exactly this title. The comparison is case-sensitive, and groups with empty
        // titles are ignored. A null account compares against groups with neither account name nor
        // type. Example: renaming group 7 to its own title passes, because id 7 is skipped.
        boolean vaild = true;
        
        GroupInfoCache infoCache = ensureGroupInfoCache();
        Iterator<GroupInfo> iter = infoCache.getGroupInfo().values().iterator();
        while (iter.hasNext()) {
            GroupInfo info = iter.next();
            if (info.groupId != myGroupId && !TextUtils.isEmpty(info.groupTitle) ) {
                if (account != null) {
                    if (account.name.equals(info.accountName) && account.type.equals(info.accountType)) {
                        if (info.groupTitle.equals(newGroupName)) {
                            vaild = false;
                            break;
                        }
                    }
                } else {
                    if (info.accountName == null && info.accountType == null) {
                        if (info.groupTitle.equals(newGroupName)) {
                            vaild = false;
                            break;
                        }
                    }
                }
            }
        }
        return vaild;
    }
    
    /**
     * Rebuilds the cache when absent or stale. The new cache's constructor clears
     * fRefreshGroupInfo, so repeated calls reuse it until a write marks it stale again.
     */
    private GroupInfoCache ensureGroupInfoCache() {
        if (mGroupInfoCache == null || fRefreshGroupInfo) {
            mGroupInfoCache = new GroupInfoCache();
        }
        return mGroupInfoCache;
    }
    
    /**
     * One group row as loaded by GroupInfoCache; it uses the outer context and isGoogleSystemGroup
     * when converting itself into a GroupEntry.
     */
    private class GroupInfo {
		public long 	groupId;
        public Integer 	titleRes;
        public String 	resPackage;
        public String 	groupTitle;
        public String 	accountName;
        public String 	accountType;
        public String 	systemId;
        public boolean  isDefaultGroup;
        private GroupEntry mGroupEntry = null;
        
        public GroupInfo(long tc_groupId, String tc_accountName, String tc_accountType, String tc_groupTitle, 
                            String tc_resPackage, Integer tc_titleRes, String tc_systemId, boolean tc_isDefaultGroup) {
            groupId = tc_groupId;
            accountName = tc_accountName;
            accountType = tc_accountType;
            groupTitle = tc_groupTitle;
            resPackage = tc_resPackage;            
            titleRes = tc_titleRes;
            systemId = tc_systemId;
            isDefaultGroup = tc_isDefaultGroup;
        }
        
        /**
         * Builds the GroupEntry once and returns the same instance afterwards, so later changes to
         * these fields do not reach it. An Account is attached only when both name and type are
         * set.
         */
        public GroupEntry toGroupEntry() {
            if (mGroupEntry == null) {
                Account account = null;
                if ( (accountName != null) && (accountType != null) ) {
                    account = new Account(accountName, accountType);
                }
                
                String groupName = groupTitle;
                // A group with TITLE_RES takes its name from that resource in resPackage instead
                // of TITLE, and keeps TITLE when the package or the string is missing.
                if (titleRes != null && resPackage != null) {
                    final CharSequence title = mContext.get().getPackageManager().getText(resPackage, titleRes, null);
                    if (title != null) groupName = title.toString();
                }
                
                // An empty or missing title falls back to the platform's unknown-name string.
                if (TextUtils.isEmpty(groupName)){
                    groupName = mContext.get().getString(android.R.string.unknownName);
                }

                mGroupEntry = new GroupEntryImpl(account, groupId, groupName);
                
                boolean isEditable;
                // Auto-add default groups, a group titled "Starred in Android" and Google system
                // groups are marked not editable, and updateGroup refuses entries so marked.
                if (isDefaultGroup || "Starred in Android".equals(groupName)) {
                    isEditable = false;
                } else {
                    isEditable = !isGoogleSystemGroup(accountType, systemId);
                }
                mGroupEntry.setEditable(isEditable);
            }
            return mGroupEntry;
        }
    }
    
    /**
     * Snapshot of the provider's groups keyed by _id, loaded once in the constructor.
     */
    private class GroupInfoCache {
        HashMap<Long, GroupInfo> mGroupInfo = new HashMap<Long, GroupInfo>();
        
        public GroupInfoCache() {
            final String[] PROJECTION = new String[] {
                    Groups._ID,
                    Groups.ACCOUNT_NAME,
                    Groups.ACCOUNT_TYPE,
                    Groups.TITLE,
                    Groups.RES_PACKAGE,
                    Groups.TITLE_RES,
                    Groups.SYSTEM_ID,
                    Groups.AUTO_ADD,
            };
            
            // Deleted groups and groups whose sourceid is 'plus' are left out. A null sourceid is
            // kept explicitly, because in SQL a != test on NULL is not true.
            final Cursor c = mContentResolver.query(Groups.CONTENT_URI, PROJECTION, Groups.DELETED + "!=1 AND (sourceid != 'plus' OR sourceid is null)", null,
                    null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {                        
                        // AUTO_ADD of 1 marks the default group. A null TITLE_RES stays null, so
                        // toGroupEntry keeps TITLE.
                        mGroupInfo.put(c.getLong(0),
                                new GroupInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                                        c.getString(4), c.isNull(5) ? null : c.getInt(5), c.getString(6),
                                        (c.getInt(7)==1) ));
                    }
                } finally {
                    c.close();
                }
            }            
            // Cleared even when the query returned no cursor, so an empty cache is reused until
            // the next write marks it stale.
            fRefreshGroupInfo = false;
        }
        
        public HashMap<Long, GroupInfo> getGroupInfo() {
            return mGroupInfo;
        }
        
        /**
         * True only when the group is cached and has the same account name; a null name matches
         * only groups without an account name. The account type is not compared.
         */
        public boolean isPossibleToAdd(String accountName, long groupId) {
            boolean okToAdd = false;
            GroupInfo info = mGroupInfo.get(groupId);
            if (info != null) {
                if (accountName == null) {
                    if (info.accountName == null) {
                        okToAdd = true;
                    }
                } else if (accountName.equals(info.accountName)) {
                    okToAdd = true;
                }
            }
            return okToAdd;
        }
        
        /**
         * Identifies the Google My Contacts group by SYSTEM_ID and account type together.
         */
        public boolean isGoogleMyContacts(long groupId) {
            boolean googleMyContacts = false;
            GroupInfo info = mGroupInfo.get(groupId);
            if (info!=null && GOOGLE_MY_CONTACTS_SYSTEM_ID.equals(info.systemId) && ACCOUNT_TYPE_GOOGLE.equals(info.accountType)) {
                googleMyContacts = true;
            }
            return googleMyContacts;
        }
    }    

    /**
     * Normalizes a stored event date by dateType. Solar dates are parsed with DATE_FORMATS and
     * rewritten as yyyy-MM-dd or --MM-dd. Lunar and leap dates are returned as given. Other types
     * and empty input throw ParseException.
     */
    private String format(String date, int dateType) throws ParseException {
        if (TextUtils.isEmpty(date)) {
            throw new ParseException("date not set", 0);
        }
        String result = null;
        switch (dateType) {
        case SkyEvent.SOLAR_TYPE : {
            final ParsePosition parsePosition = new ParsePosition(0);
            Date dateObj = null;
            
            for (SimpleDateFormat f : DATE_FORMATS) {
                synchronized (f) {
                    // Reset for each pattern, because a partial match by an earlier pattern leaves
                    // the index moved forward.
                    parsePosition.setIndex(0);
                    dateObj = f.parse(date, parsePosition);
                    // A pattern counts only if it consumed the whole string. Example:
                    // "1980-03-15T10:20Z" stops at index 10 under yyyy-MM-dd, fails the pattern
                    // with seconds, is accepted by yyyy-MM-dd'T'HH:mm'Z', and is written back as
                    // "1980-03-15".
                    if (parsePosition.getIndex() == date.length()) {
                        // Only the first format has this pattern, so only year-less input keeps
                        // the -- prefix; f is that same format here, so the lock already held
                        // covers the output call.
                        if (f.toPattern().equals(PATTERN_WITHOUT_YEAR)) {
                            return OUT_FORMAT_WITHOUT_YEAR.format(dateObj);
                        }
                        else {
                            // The with-year output format takes its own lock, because f may be a
                            // different format object at this point.
                            synchronized (OUT_FORMAT_WITH_YEAR) {
                                return OUT_FORMAT_WITH_YEAR.format(dateObj);
                            }
                        }
                    }
                    dateObj = null;
                }
            }
            // No pattern matched the whole string; getContact skips such rows and buildValue drops
            // the operation.
            throw new ParseException("not support pattern", 0);
        }
        // Lunar and leap dates are stored exactly as given, without parsing.
        case SkyEvent.LUNAR_TYPE :
        case SkyEvent.LEAP_TYPE :
            result = date;
            break;
        default : {
            throw new ParseException("not support date type", 0);
        }
        }
        return result;
    }

}
