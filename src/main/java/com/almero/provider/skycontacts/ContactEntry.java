/*
 * Models one raw contact as an abstract container plus a family of concrete field classes, each
 * wrapping one contacts data row. Every field class extends EditEntry, which holds the row id, the
 * value string mData, the MIME type that selects the row kind, a type code and a dirty flag. Each
 * concrete constructor fixes the MIME type, and the value setters and setDataType raise the flag.
 * hasChanged() reads the id, mData and that flag to tell whether a row needs writing, while
 * delete() marks removal by nulling mData. The postal and organization kinds keep their columns in
 * a ContentValues and use mData only as a presence marker.
 */
package com.almero.provider.skycontacts;

import android.accounts.Account;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class ContactEntry {
	
	/**
	 * Both constructor bodies are empty, so the account, id and version passed here are dropped; a
	 * subclass has to keep them itself to answer getAccount, getId and getVersion.
	 */
	public ContactEntry(Account account, long rawContactId) {}
	public ContactEntry(Account account, Long rawContactId, Long version) {}
    
    public abstract Long getId();
    public abstract Long getVersion();
	public abstract Account getAccount();
    
	/**
	 * Kinds with a get/add pair of a single entry (name, nickname, photo and the Me2Day, Twitter,
	 * Facebook and SIP kinds) hold one value per contact. Kinds with a list getter hold many.
	 */
	public abstract NameEntry getName();
    public abstract void addName(NameEntry e);

    public abstract NickNameEntry getNickName();
    public abstract void addNickName(NickNameEntry e);

    /**
     * getMemo returns a single entry but has no add counterpart; memos are attached through
     * addMemo and read back as a list with getMemoList.
     */
    public abstract MemoEntry getMemo();
    
    public abstract PhotoEntry getPhoto();
    public abstract void addPhoto(PhotoEntry e);

    public abstract ArrayList<ContactEntry.PhoneEntry> getPhoneList();
    public abstract void addPhoneNumber(PhoneEntry e);
    
    public abstract ArrayList<ContactEntry.EmailEntry> getEmailList();
    public abstract void addEmail(EmailEntry e);
    
    public abstract ArrayList<ContactEntry.AnniversaryEntry> getAnniversaryList();
    public abstract void addAnniversary(AnniversaryEntry e);
    
    public abstract ArrayList<ContactEntry.BlogEntry> getBlogList();
    public abstract void addBlog(BlogEntry e);
    
    public abstract ArrayList<ContactEntry.MemoEntry> getMemoList();
    public abstract void addMemo(MemoEntry e);
    
    public abstract ArrayList<ContactEntry.ImEntry> getImList();
    public abstract void addIm(ImEntry e);
    
    public abstract ArrayList<ContactEntry.PostalEntry> getPostalList();
    public abstract void addPostal(PostalEntry e);
    
    public abstract ArrayList<ContactEntry.OrganizationEntry> getOrganizationList();
    public abstract void addOrganization(OrganizationEntry e);
    
    public abstract Me2DayEntry getMe2Day();
    public abstract void addMe2Day(Me2DayEntry e);
    
    public abstract TwitterEntry getTwitter();
    public abstract void addTwitter(TwitterEntry e);
    
    public abstract FacebookEntry getFacebook();
    public abstract void addFacebook(FacebookEntry e);
    
    public abstract void addGroupmembership(GroupMembershipEntry e);
    public abstract ArrayList<ContactEntry.GroupMembershipEntry> getGroupmembershipList();
    
    public abstract ArrayList<ContactEntry.RelationEntry> getRelationList();
    public abstract void addRelation(RelationEntry e);
    
    public abstract SipAddressEntry getSipAddress();
    public abstract void addSipAddress(SipAddressEntry e);
    
    
    /**
     * Base of every field class. The value sits in mData, where null means deleted or never set;
     * the row kind sits in mMimeType; and the type or protocol code sits in mType, which is -1
     * when the one-argument constructor is used.
     */
    abstract public static class EditEntry {
    	
    	public String mData;
    	public String mMimeType;
    	protected int mType;
    	protected String mCustomLabel;
    	/**
    	 * Fixed at construction; it is the one input to hasChanged that no method can alter.
    	 */
    	private final long mDataId;
    	/**
    	 * Public, and raised by every value setter, including setGroupId when
    	 * GroupMembershipEntry's constructor calls it; both EditEntry constructors start it at
    	 * false.
    	 */
    	public boolean mDataOrTypeUpdated;
    	
    	public EditEntry(long dataId) {
    		mDataId = dataId;
    		mType = -1;
    		mDataOrTypeUpdated = false;
    	}
    	public EditEntry(long dataId, int dataType) {
    		mDataId = dataId;
    		mType = dataType;
    		mDataOrTypeUpdated = false;
    	}
    	
    	public long getId() {
    		return mDataId;
    	}
    	
        /**
         * Deletion is expressed only by nulling mData, which makes hasChanged report true for an
         * entry with a positive id. Subclasses that keep data elsewhere override this to clear
         * that data too.
         */
        public void delete() {
        	mData = null;
        }
        
        public int getDataType() {
            return mType;
        }
        
        /**
         * Changing only the type still marks the entry changed, even when mData is untouched.
         */
        public void setDataType(int type) {
        	mType = type;
        	mDataOrTypeUpdated = true;
        }
        
        /**
         * The base class never keeps a label: the argument is ignored and getCustomLabel returns
         * null. Phone, Email, Im, Postal, Organization and Relation override both methods to store
         * the label and switch the type to their custom code.
         */
        public void setCustomLabel(String label) {
        	mCustomLabel = null;
        }
        
        public String getCustomLabel() {
        	return null;
        }
        
        /**
         * Example: an entry built with id 0 reports true at once. One built with id 12 and a value
         * reports false until a setter runs or delete() nulls mData. One with a negative id and
         * null mData reports false unless a setter has raised mDataOrTypeUpdated.
         */
        public boolean hasChanged() {
        	if (mDataId == 0 || (mDataId > 0 && mData == null)) {
        		return true;
        	}
        	if (mDataOrTypeUpdated) {
        		return true;
        	}
        	return false;
        }
    }
    
    public static final class NameEntry extends EditEntry {
    	public NameEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
            mMimeType	= StructuredName.CONTENT_ITEM_TYPE;
    	}
    	
    	public String getName() { return mData; }
    	public void setName(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }

    public static final class NickNameEntry extends EditEntry {
    	public NickNameEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= Nickname.CONTENT_ITEM_TYPE;
    	}
    	
    	public String getNickName() { return mData; }
    	public void setNickName(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }

    public static final class MemoEntry extends EditEntry {
    	public MemoEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= Note.CONTENT_ITEM_TYPE;
    	}
    	
    	public String getMemo() { return mData; }
    	public void setMemo(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    	
    }

    public static final class PhoneEntry extends EditEntry {
    	public PhoneEntry(long dataId, String data) {
    		// With no type given, a phone defaults to TYPE_MOBILE.
    		super(dataId, CommonDataKinds.Phone.TYPE_MOBILE);
    		mData 		= data;
    		mMimeType	= CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    	}
    	public PhoneEntry(long dataId, int dataType, String data) {
    		super(dataId, dataType);
    		mData 		= data;
    		mMimeType	= CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    	}
    	
    	public String getNumber() { return mData; }
    	public void setNumber(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    	
    	/**
    	 * Setting a label also switches the type to TYPE_CUSTOM, because getCustomLabel returns
    	 * the label only while the type is custom and the label is non-empty. Example:
    	 * setCustomLabel("Car2") followed by setDataType(TYPE_HOME) leaves mCustomLabel as "Car2",
    	 * but getCustomLabel then returns null.
    	 */
    	public void setCustomLabel(String label) {
    		mType = CommonDataKinds.Phone.TYPE_CUSTOM;
    		mCustomLabel = label;
    		mDataOrTypeUpdated = true;
    	}
    	
    	public String getCustomLabel() {
    		if (mType == CommonDataKinds.Phone.TYPE_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
    			return mCustomLabel;
    		}
    		return null;
    	}    	
    }
    
    public static final class EmailEntry extends EditEntry {
    	public EmailEntry(long dataId, String data) {
    		// With no type given, an email defaults to TYPE_WORK; custom labels follow the
    		// PhoneEntry rule, keyed on Email.TYPE_CUSTOM.
    		super(dataId, CommonDataKinds.Email.TYPE_WORK);
    		mData 		= data;
    		mMimeType	= CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    	}    	
    	public EmailEntry(long dataId, int dataType, String data) {
    		super(dataId, dataType);
    		mData 		= data;
    		mMimeType	= CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    	}    	
    	
    	public String getEmail() { return mData; }    	
    	public void setEmail(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    	
    	public void setCustomLabel(String label) {
    		mType = CommonDataKinds.Email.TYPE_CUSTOM;
    		mCustomLabel = label;
    		mDataOrTypeUpdated = true;
    	}
    	
    	public String getCustomLabel() {
    		if (mType == CommonDataKinds.Email.TYPE_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
    			return mCustomLabel;
    		}
    		return null;
    	}    	
    }
    
    public static final class AnniversaryEntry extends EditEntry {
    	// 0 = solar, 1 = lunar, 2 = leap lunar
    	private int mDateType;
    	public AnniversaryEntry(long dataId, String data) {
    		// With no type given, the entry is a solar birthday.
    		this(dataId, CommonDataKinds.Event.TYPE_BIRTHDAY, data, SkyContacts.SkyEvent.SOLAR_TYPE);    		
    	}
    	public AnniversaryEntry(long dataId, int dataType, String data, int dateType) {
    		super(dataId, dataType);

    		mData 		= data;
    		mDateType	= dateType;

    		// The MIME type is chosen only here: SOLAR_TYPE maps to the platform Event item type,
    		// and any other date type maps to SkyContacts.SkyEvent's item type. setDateType later
    		// changes mDateType but not mMimeType.
    		mMimeType 	= getMimetype(dateType);
    	}

    	public String getDate() {
    		return mData;
    	}
    	
    	public void setDate(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}

    	public int getDateType() {
    		return mDateType;
    	}
    	
    	public void setDateType(int dateType){
    		mDateType = dateType;
    		mDataOrTypeUpdated = true;
    	}
    	
    	private String getMimetype(int dateType) {
    		return (dateType == SkyContacts.SkyEvent.SOLAR_TYPE) ? CommonDataKinds.Event.CONTENT_ITEM_TYPE : SkyContacts.SkyEvent.CONTENT_ITEM_TYPE;    		
    	}
    	
    	public boolean isSolar() {
    		return mDateType == SkyContacts.SkyEvent.SOLAR_TYPE;
    	}
    	
    	/**
    	 * All three checks compare against SkyContacts.SkyEvent constants, so a date type outside
    	 * those three values makes each of them return false.
    	 */
    	public boolean isLunar() { 
    		return mDateType == SkyContacts.SkyEvent.LUNAR_TYPE;
    	}
    	
    	public boolean isLeap() {
    		return mDateType == SkyContacts.SkyEvent.LEAP_TYPE;
    	}    	
    }

    public static final class BlogEntry extends EditEntry {
    	public BlogEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= Website.CONTENT_ITEM_TYPE;    		
    	} 	
    	
    	public String getBlog() { return mData; }
    	public void setBlog(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }    

    public static final class PhotoEntry extends EditEntry {
    	private byte[] mPhotoData;
    	public PhotoEntry(long dataId, byte[] photoData) {
    		super(dataId);
    		mPhotoData 			= photoData;
    		// The photo bytes live in mPhotoData; mData is set to an empty string only so that
    		// hasChanged's null check sees the photo as present.
    		mData 				= "";
    		mMimeType			= Photo.CONTENT_ITEM_TYPE;    		
    	} 	
    	public byte[] getPhoto() { return mPhotoData; }
    	public void setPhoto(byte[] photoData) {
    		mPhotoData = photoData;
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}
    	
    	/**
    	 * Overridden so the bytes are dropped as well, and getPhoto returns null after deletion.
    	 */
    	public void delete() {
    		mPhotoData	= null;
    		mData 		= null;
    	}
    	
    }

    public static final class ImEntry extends EditEntry {
    	public ImEntry(long dataId, String data) {
    		// Google Talk is the protocol used when none is given.
    		super(dataId, Im.PROTOCOL_GOOGLE_TALK);
    		mData 		= data;
    		mMimeType	= Im.CONTENT_ITEM_TYPE;		
    	}
    	/**
    	 * Here dataType is an Im protocol code stored in mType; setCustomLabel switches it to
    	 * PROTOCOL_CUSTOM.
    	 */
    	public ImEntry(long dataId, int dataType, String data) {
    		super(dataId, dataType);
    		mData 		= data;
    		mMimeType	= Im.CONTENT_ITEM_TYPE;		
    	}
    	

    	public String getIm() { return mData; }
    	public void setIm(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}

    	public void setCustomLabel(String label) {
    		mType = Im.PROTOCOL_CUSTOM;
    		mCustomLabel = label;
    		mDataOrTypeUpdated = true;
    	}

    	public String getCustomLabel() {
    		if (mType == Im.PROTOCOL_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
    			return mCustomLabel;
    		}
    		return null;
    	}
    }
    
    public static final class PostalEntry extends EditEntry {
    	/**
    	 * Postal columns live in mValues, keyed by StructuredPostal column names. mData carries no
    	 * address text; each setter sets it to an empty string so the entry is not seen as
    	 * deleted. Example: new PostalEntry(5) starts with null mData, so hasChanged returns true
    	 * at once; after setCity("X"), mData is empty rather than null.
    	 */
    	public ContentValues mValues;
    	
    	public PostalEntry(long dataId) {
    		// With no type given, the address defaults to TYPE_WORK.
    		super(dataId, StructuredPostal.TYPE_WORK);
    		mMimeType = StructuredPostal.CONTENT_ITEM_TYPE;
    		mValues = new ContentValues();
    	}
    	public PostalEntry(long dataId, int dataType) {
    		super(dataId, dataType);
    		mMimeType = StructuredPostal.CONTENT_ITEM_TYPE;
    		mValues = new ContentValues();
    	}

    	/**
    	 * Each getter returns null for a column that was never put, as ContentValues.getAsString
    	 * does for a missing key.
    	 */
    	public String getCountury() { return mValues.getAsString(StructuredPostal.COUNTRY); }
    	public void setCountry(String data) {
    		mValues.put(StructuredPostal.COUNTRY, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getRegion() { return mValues.getAsString(StructuredPostal.REGION); }
    	public void setRegion(String data) {
    		mValues.put(StructuredPostal.REGION, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getCity() { return mValues.getAsString(StructuredPostal.CITY); }
    	public void setCity(String data) {
    		mValues.put(StructuredPostal.CITY, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getStreet() { return mValues.getAsString(StructuredPostal.STREET); }
    	public void setStreet(String data) {
    		mValues.put(StructuredPostal.STREET, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getPostCode() { return mValues.getAsString(StructuredPostal.POSTCODE); }
    	public void setPostCode(String data) {
    		mValues.put(StructuredPostal.POSTCODE, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getPostBox() { return mValues.getAsString(StructuredPostal.POBOX); }
    	public void setPostBox(String data) {
    		mValues.put(StructuredPostal.POBOX, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}

    	public String getNeighborhood() { return mValues.getAsString(StructuredPostal.NEIGHBORHOOD); }
    	public void setNeighborhood(String data) {
    		mValues.put(StructuredPostal.NEIGHBORHOOD, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}
    	
    	public void setCustomLabel(String label) {
    		mType = StructuredPostal.TYPE_CUSTOM;
    		mCustomLabel = label;
    		mDataOrTypeUpdated = true;
    	}
    	
    	public String getCustomLabel() {
    		if (mType == StructuredPostal.TYPE_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
    			return mCustomLabel;
    		}
    		return null;
    	}
    	
    	/**
    	 * Clears every stored column, then nulls mData so hasChanged reports the deletion for an
    	 * entry with a positive id. The null check guards mValues, which is public and can be
    	 * reassigned.
    	 */
    	public void delete() {
    		if ( mValues != null ) {
    			mValues.clear();
    		}
    		mData 		= null;
    	}    	
    }
    
    public static final class OrganizationEntry extends EditEntry {
    	/**
    	 * Same layout as PostalEntry: company and title sit in mValues under Organization column
    	 * names, mData is only a presence marker, and the default type is TYPE_WORK.
    	 */
    	public ContentValues mValues;
    	
    	public OrganizationEntry(long dataId) {
    		super(dataId, Organization.TYPE_WORK);
    		mMimeType = Organization.CONTENT_ITEM_TYPE;
    		mValues = new ContentValues();
    	}
    	public OrganizationEntry(long dataId, int dataType) {
    		super(dataId, dataType);
    		mMimeType = Organization.CONTENT_ITEM_TYPE;
    		mValues = new ContentValues();
    	}
    	
    	public String getCompany() { return mValues.getAsString(Organization.COMPANY); }
    	public void setCompany(String data) {
    		mValues.put(Organization.COMPANY, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}
    	
    	public String getTitle() { return mValues.getAsString(Organization.TITLE); }
    	public void setTitle(String data) {
    		mValues.put(Organization.TITLE, data);
    		mData = "";
    		mDataOrTypeUpdated = true;
    	}
    	
		public void setCustomLabel(String label) {
			mType = Organization.TYPE_CUSTOM;
			mCustomLabel = label;
			mDataOrTypeUpdated = true;
		}
		
		public String getCustomLabel() {
			if (mType == Organization.TYPE_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
				return mCustomLabel;
			}
			return null;
		}
		
		/**
		 * As in PostalEntry, clears the columns and nulls mData to mark deletion.
		 */
		public void delete() {
			if ( mValues != null ) {
				mValues.clear();
			}
			mData = null;
		}    	
    }
    
    public static final class Me2DayEntry extends EditEntry {
    	/**
    	 * The Me2Day, Twitter and Facebook entries use fixed MIME strings defined here rather than
    	 * platform constants, and they take no type, so getDataType returns -1.
    	 */
    	public Me2DayEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= "vnd.android.cursor.item/me2day";
    	}

    	public String getMe2Day() { return mData; }
    	public void setMe2Day(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }

    public static final class TwitterEntry extends EditEntry {
    	public TwitterEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= "vnd.android.cursor.item/twitter";
    	}

    	public String getTwitter() { return mData; }
    	public void setTwitter(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }

    public static final class FacebookEntry extends EditEntry {
    	public FacebookEntry(long dataId, String data) {
    		super(dataId);
    		mData 		= data;
    		mMimeType	= "vnd.android.cursor.item/facebook";
    	}

    	public String getFacebook() { return mData; }
    	public void setFacebook(String data) {
    		mData = data;
    		mDataOrTypeUpdated = true;
    	}
    }    
    public static final class GroupMembershipEntry extends EditEntry {
	    /**
	     * The constructor stores the group through setGroupId, which raises mDataOrTypeUpdated, so
	     * a new membership entry reports hasChanged true.
	     */
	    public GroupMembershipEntry(long dataId, long groupId) {
	    	super(dataId);
	    	setGroupId(groupId);
	    	mMimeType	= GroupMembership.CONTENT_ITEM_TYPE;
	    }

	    /**
	     * The group id is kept as decimal text in mData, and this returns -1 once delete() has
	     * nulled it. Because mData is public, non-numeric text placed there makes parseLong throw
	     * NumberFormatException.
	     */
	    public long getGroupId() {
	       	if (mData != null) {
	    		return Long.parseLong(mData);
	    	} else {
	    		return -1;
	    	}
	    }  
	    
	    public void setGroupId(long groupId) {
	       	mData = Long.toString(groupId);
	    	mDataOrTypeUpdated = true;
       	}
	    
    }
    
	public static final class RelationEntry extends EditEntry {
		public RelationEntry(long dataId, String data) {
			super(dataId);
			mData = data;
			mMimeType = Relation.CONTENT_ITEM_TYPE;
		}
		
		/**
		 * Calls the one-argument super constructor and then assigns mType directly, so the type is
		 * stored without raising mDataOrTypeUpdated.
		 */
		public RelationEntry(long dataId, int type, String data) {
			super(dataId);
			mType = type;
			mData = data;
			mMimeType = Relation.CONTENT_ITEM_TYPE;
		}

		public String getRelation() { return mData; }
		public void setRelation(String data) {
			mData = data;
			mDataOrTypeUpdated = true;
		}	
		
    	/**
    	 * Follows the PhoneEntry label rule, keyed on Relation.TYPE_CUSTOM.
    	 */
    	public void setCustomLabel(String label) {
    		mType = CommonDataKinds.Relation.TYPE_CUSTOM;
    		mCustomLabel = label;
    		mDataOrTypeUpdated = true;
    	}
    	
    	public String getCustomLabel() {
    		if (mType == CommonDataKinds.Relation.TYPE_CUSTOM && !TextUtils.isEmpty(mCustomLabel)) {
    			return mCustomLabel;
    		}
    		return null;
    	}
	}
	
   /**
    * A SIP address takes no type code, so getDataType returns -1 and the base label methods apply,
    * which keep no label.
    */
   public static final class SipAddressEntry extends EditEntry {
	   public SipAddressEntry(long dataId, String data) {
	       	super(dataId);
	       	mData = data;
	       	mMimeType = SipAddress.CONTENT_ITEM_TYPE;
	   }
	   
	   public String getSipAddress() { return mData; }
	   public void setSipAddress(String data) {
		   mData = data;
		   mDataOrTypeUpdated = true;
	   }
   }
}
