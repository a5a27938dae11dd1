/*
 * Moves USIM contact and group entries to and from rows of the SkyUSimContacts provider through
 * the ContentResolver. A contact row has the columns name, number, addnumber, group_id and email,
 * so at most two phone numbers and one group id are stored, and a read rebuilds an entry from
 * those columns by fixed index. Update, delete and read use the absolute value of an id, and
 * update and delete report success only when exactly one row changed. Inserts return a URI rebuilt
 * from the provider's result under a "usimsavebook" or "usimsavegrp" segment.
 */
package com.almero.provider.skycontacts.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.almero.provider.skycontacts.USIMContactEntry;
import com.almero.provider.skycontacts.USIMContactManageHelper;
import com.almero.provider.skycontacts.USIMGroupEntry;
import com.almero.providers.skyusimcontacts.SkyUSimContacts;

import java.util.ArrayList;

public class USIMContactManageHelperImpl extends USIMContactManageHelper{

	private static final String TAG = "USIMContactManageHelperImpl";
	
	private Context mContext;
	private ContentResolver mContentResolver;    
    
    private static final String[]  PROJECTION_CONTACT_ALL = new String[] {
        "_id",
        "name",
        "number",        
        "addnumber",
        "group_id",
        "email"
    };

    /**
     * These indices must match the positions in PROJECTION_CONTACT_ALL, so reordering that array
     * means changing these too.
     */
    private static final int CONTACTS_ID_COLUMN  = 0;
    private static final int CONTACTS_NAME_COLUMN = 1;    
    private static final int CONTACTS_NUMBER_COLUMN = 2;
    private static final int CONTACTS_ADDNUMBER_COLUMN = 3;
    private static final int CONTACTS_GROUP_ID_COLUMN = 4;
    private static final int CONTACTS_EMAIL_COLUMN = 5;
    
    private static final String[]  PROJECTION_GROUP_ALL = new String[]{
        "_id",
        "name"        
    };

    private static final int GROUPS_ID_COLUMN  = 0;
    private static final int GROUPS_NAME_COLUMN = 1;
    
	public USIMContactManageHelperImpl(Context context ){
		super(context);
		mContext = context;
		mContentResolver = context.getContentResolver();		
	}
	
	/** {@inheritDoc} */
	public Uri insertUSIMContact(USIMContactEntry entry){		
		
		// 0. Check if the entry is not empty
		if(getUSIMContactsItemCount(entry) == 0)
		{
			Log.e(TAG, "no Data set");
			return null;
		}
		
		// 1. Check requesting id
		int nRequsestingId = entry.getId();
		// Any nonzero id, positive or negative, makes the insert return null.
		if(nRequsestingId != 0)
		{
			Log.e(TAG, "requesting id must be 0 if insert entry! id : " + nRequsestingId);
			return null;
		}
		
		// 2. Make ContentValue to insert
		
		ContentValues values = new ContentValues();
        
        String name = entry.getName();      
        
        if(!TextUtils.isEmpty(name)){
        	values.put("name", name);
        }
        
        ArrayList<String> phoneNumbers = entry.getPhoneList();
        int nCnt = 0;
        // Only the first two entries are used: index 0 goes to number, index 1 goes to addnumber,
        // and the loop stops at the third. Empty strings are skipped but still count, so [ "",
        // "555" ] stores only addnumber.
        for (String item : phoneNumbers) {
			Log.e(TAG, "item : " +item);
			if(nCnt == 0)
			{
				if(!TextUtils.isEmpty(item))
					values.put("number", item);
			}
			else if(nCnt == 1){
				if(!TextUtils.isEmpty(item))
					values.put("addnumber", item);
			}else{
				break;
			}
			
			nCnt ++;
		}
        
        // Only one group till now.
        ArrayList<String> GroupList = entry.getGroupList();

        // Stores the first group id that is non-empty, numeric and nonzero. Ids that don't parse
        // are logged and passed over, so [ "x", "0", "3" ] stores 3.
        for (String item : GroupList) {
			if(!TextUtils.isEmpty(item))
			{
				try{
					int nGroupId = Integer.parseInt(item); 
					
					if(nGroupId != 0)
					{			
						values.put("group_id", item);
						break;
					}					
				}catch( NumberFormatException e ){
					Log.e(TAG, e.toString());
				}
				
			}			
		}        		
        
        String email = entry.getEmail();
        
        if(!TextUtils.isEmpty(email)){
        	values.put("email", email);
        }
        
    	
    	// 3. Insert contact;
		Uri newContact;
		Uri newContactUri = null;

		newContact=mContentResolver.insert(SkyUSimContacts.Contacts.CONTENT_URI, values);
		
		if(newContact!=null)	
		{			
		    // Builds CONTENT_URI/usimsavebook/ and appends the last path segment of the provider's
		    // returned URI.
		    newContactUri = Uri.withAppendedPath(SkyUSimContacts.Contacts.CONTENT_URI, "usimsavebook");
		    newContactUri = Uri.withAppendedPath(newContactUri,newContact.getLastPathSegment());
		}
		
	    return newContactUri;
	}
	
	/** {@inheritDoc} */
	public boolean updateUSIMContact(USIMContactEntry entry){
		
		boolean fSuccess = false;
		
		// 0. Check if the entry is not empty
		int nDBItemCnt = getUSIMContactsItemCount(entry);
		if(nDBItemCnt == 0)
		{
			Log.e(TAG, "no Data set");
			return fSuccess;
		}
		
		// 1. Check requesting id
		ContentValues values = new ContentValues();
		String strName;
    	String strNumber,strAddNumber;
    	String strGroup;
    	String strEmail;
    	
    	strName=""; strNumber=""; strAddNumber="";strGroup=""; strEmail="";
    	
    	int nDBId = entry.getId(); 
    	
    	// Negative ids are folded to positive, so -7 and 7 both update row 7, and only 0 is
    	// rejected.
    	if(nDBId < 0)
    		nDBId = -nDBId;
    	
		if(nDBId == 0){
			Log.e(TAG, "requesting id must be set for update entry ! id : " + nDBId);
			return fSuccess;
		}	
		
		// 2. Make ContentValue to Update
		strName = entry.getName(); 
    	
    	ArrayList<String> phoneNumbers = entry.getPhoneList();
        int nCnt = 0;
        for (String item : phoneNumbers) {
			if(nCnt == 0)
				strNumber = item;
			else if(nCnt == 1)
				strAddNumber = item;
			else
				break;
			
			nCnt ++;
		}
        
        // Only one group till now.
        ArrayList<String> GroupList = entry.getGroupList();

        // Unlike insert, this takes the first non-empty string even if it is "0" or not a number,
        // and the parse below then drops it. So [ "0", "5" ] sets no group_id here, while insert
        // would store 5.
        for (String item : GroupList) {
			if(!TextUtils.isEmpty(item))
			{
				strGroup = item;			
				break;
				
			}			
		}
        
        if(entry.getEmail() != null)
        	strEmail = entry.getEmail();        
        
        // Empty fields are left out of the values, so an update cannot blank a column this way.
        if(!TextUtils.isEmpty(strName)){        	

        	values.put("name", strName);
        }

		if(!TextUtils.isEmpty(strNumber))
			values.put("number", strNumber);
			
		if(!TextUtils.isEmpty(strAddNumber) )
			values.put("addnumber", strAddNumber);		
		
		
		if(!TextUtils.isEmpty(strGroup)){
			try{
				int nGroupId = Integer.parseInt(strGroup); 
				
				if(nGroupId != 0)
				{			
					values.put("group_id", strGroup);
				}					
			}catch( NumberFormatException e ){
				Log.e(TAG, e.toString());
			}					
		}			

		if(!TextUtils.isEmpty(strEmail))
			values.put("email", strEmail);
		
    	
    	// 3. Update
		Uri uri = ContentUris.withAppendedId(SkyUSimContacts.Contacts.CONTENT_URI, nDBId);
		
		int nResultNum = 0;
		
		nResultNum = mContentResolver.update(uri, values, null, null);
		
		// Zero rows or more than one row both give false.
		if(nResultNum == 1)
			fSuccess = true;
		
		return fSuccess;
	}
	
	/** {@inheritDoc} */
	public boolean deleteUSIMContact(int nId){
		
		boolean fSuccess = false;	
		
		// Unlike getUSIMContact and deleteUSIMGroup, id 0 is not rejected here and is sent as a
		// URI ending in /0.
		if(nId < 0)
			nId = -nId;
		
		Uri uri = ContentUris.withAppendedId(SkyUSimContacts.Contacts.CONTENT_URI, nId);
		int nResultNum = 0;
		
		nResultNum = mContentResolver.delete(uri, null, null);
		
		if(nResultNum == 1)
			fSuccess = true;
		
		return fSuccess;
	}
	
	/** {@inheritDoc} */
	public USIMContactEntry getUSIMContact(int nId){
		if(nId == 0)
		{
			Log.e(TAG, "getUSIMContact(): id value is invalid(0)!");
			return null;
		}
		
		if(nId < 0)
			nId = -nId;
		
		Uri uri;
		String selection;
		
		int nDBId = nId;
		
		uri = SkyUSimContacts.Contacts.CONTENT_URI;
		selection = "_id = " + nDBId;
		
		Cursor c = mContentResolver.query(uri,
				PROJECTION_CONTACT_ALL,
				selection, null, null);
				
		if (c != null) {
            try {
                // The body always returns, so this loop runs at most once and acts as an if. The
                // finally block still closes the cursor on that return.
                while (c.moveToFirst()) {
                	
                	// The entry takes the requested id after sign folding, not the _id column.
                	// Null columns are skipped, so the phone list ends up with zero to two
                	// numbers.
                	USIMContactEntry contactEntry = new USIMContactEntryImpl(
                			nDBId, c.getString(CONTACTS_NAME_COLUMN) );
                    if(c.getString(CONTACTS_NUMBER_COLUMN) != null)
                    	contactEntry.addPhoneNumber(c.getString(CONTACTS_NUMBER_COLUMN));
                    if(c.getString(CONTACTS_ADDNUMBER_COLUMN) != null)
                    	contactEntry.addPhoneNumber(c.getString(CONTACTS_ADDNUMBER_COLUMN));
                    if(c.getString(CONTACTS_GROUP_ID_COLUMN) != null)
                    	contactEntry.addGroupID(c.getString(CONTACTS_GROUP_ID_COLUMN));
                    if(c.getString(CONTACTS_EMAIL_COLUMN) != null)
                    	contactEntry.setEmail(c.getString(CONTACTS_EMAIL_COLUMN));
                    
                    return contactEntry;
                }
            } finally {
                c.close();
            }
        }
        return null;
	} 
	
	/**
	 * Counts 1 for a name with a visible character, 1 for each phone and group entry even if
	 * empty, and 1 for an email with a visible character. For example, name " " with phones [ "" ]
	 * counts 1, so the insert check passes even though no values get put.
	 */
	private int getUSIMContactsItemCount(USIMContactEntry entry){
		int nCnt = 0;
		
		//Check the ContentValue variable.
		// Name
		if(entry.getName() != null)		
        {
        	if(TextUtils.isGraphic(entry.getName()))
        		nCnt++;
        }
		// Phone
		nCnt=nCnt+entry.getPhoneList().size();
        		
		// Group
		nCnt=nCnt+entry.getGroupList().size();
		
		// Email
		if(entry.getEmail() != null)		
        {
        	if(TextUtils.isGraphic(entry.getEmail()))
        		nCnt++;
        }		
		
		return nCnt;
    	
    }

	
	public Uri insertUSIMGroup(USIMGroupEntry entry){
		
		Uri groupUri=null;
		
	    ContentValues values = new ContentValues();
	    
	
	    String name = entry.getName(); 
	
	    // With an empty name the values stay empty, but the insert is still made.
	    if(!TextUtils.isEmpty(name))
	    	values.put("name", name);	       
	
	    Uri newGroup=mContentResolver.insert(SkyUSimContacts.Groups.CONTENT_URI, values);
		
		if(newGroup!=null)	
		{			
		    groupUri = Uri.withAppendedPath(SkyUSimContacts.Groups.CONTENT_URI, "usimsavegrp");
		    groupUri = Uri.withAppendedPath(groupUri,newGroup.getLastPathSegment());
		}
	
		return groupUri;		
	}
	 
	public boolean updateUSIMGroup(USIMGroupEntry entry){
		
	     boolean fSuccess = false;     
	
	     ContentValues values = new ContentValues();
	     
	     int nDBId = entry.getId();
	     
	     if(nDBId < 0)
	    	 nDBId = -nDBId;
	     
	     if(nDBId != 0)
	     {
		     values.clear();
		     // The name is put even when null or empty, unlike the contact update, which skips
		     // empty fields.
		     values.put("name", entry.getName());     
		     
		     Uri uri = ContentUris.withAppendedId(SkyUSimContacts.Groups.CONTENT_URI, nDBId);
		     
		     int nResultNum = mContentResolver.update(uri, values, null, null);
		     
		     if( nResultNum == 1 )
		     {	    	 
		    	 fSuccess = true;
		     }
		     
	     }else {
	    	 
	    	 Log.e(TAG, "requesting id must be set for update entry ! id : " + nDBId);
	     }
	     
	     return fSuccess;   
	}
	
	public boolean deleteUSIMGroup(int nId){
		
		boolean fSuccess = false;
		
		// Group delete rejects 0, while contact delete does not.
		if(nId == 0)
		{
			Log.e(TAG, "deleteUSIMGroup(): id value is invalid(0)!");
			return fSuccess;
		}	
		
		if(nId < 0)
			nId = -nId;
		
		Uri uri = ContentUris.withAppendedId(SkyUSimContacts.Groups.CONTENT_URI, nId);
		
		int nResultNum = 0;
		
		nResultNum = mContentResolver.delete(uri, null, null);
		
		if(nResultNum == 1)
			fSuccess = true;
	
		return fSuccess;
	}
	
	public USIMGroupEntry getUSIMGroup(int nDBId){
		
		if(nDBId < 0)
			nDBId = -nDBId;
		
		Uri uri;
		String selection;
		selection = null;
		
		// A positive id queries Groups with an _id selection. Id 0 instead queries GRP_URI with /0
		// appended and no selection.
		if(nDBId > 0)
		{
			uri = SkyUSimContacts.Groups.CONTENT_URI;
			selection = "_id = " + nDBId;
		}
		else
			uri = ContentUris.withAppendedId(SkyUSimContacts.GRP_URI, nDBId);		
				
		Cursor c = mContentResolver.query(uri,
				PROJECTION_GROUP_ALL,
				selection, null, null);
		 
	     if (c != null) {
	            try {
	                if (c.moveToFirst()) {

	                	// The returned entry carries the sign-folded id, and only the first row is
	                	// read.
	                	return new USIMGroupEntryImpl(nDBId, c.getString(GROUPS_NAME_COLUMN) );
	                }
	            } finally {
	                c.close();
	            }
	         }

	     return null;
	}


}
