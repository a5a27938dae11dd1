/*
 * Holds the pieces of one raw contact's data as plain objects. The account, raw contact id and
 * optional version are fixed at construction, and data entries are attached afterwards through the
 * add methods. Single-valued kinds such as name, nickname, photo and the social entries keep only
 * the last value passed. Multi-valued kinds append to lists. Each list is created on its first
 * add, so its getter returns null rather than an empty list until then. The getters hand back the
 * live lists, so changes made through them alter this entry.
 */
package com.almero.provider.skycontacts.impl;

import android.accounts.Account;

import com.almero.provider.skycontacts.ContactEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class ContactEntryImpl extends ContactEntry {
    private final Account mAccout;
    /**
     * Boxed so the three-argument constructor can accept a null id; the two-argument constructor
     * always stores a non-null value.
     */
    private final Long mRawContactId;
    /**
     * Null when the entry is built through the two-argument constructor, so callers of getVersion
     * must allow for a missing version.
     */
    private final Long mVersion;
    /**
     * Single-valued slots: each matching add method overwrites the previous value, and passing
     * null clears it.
     */
    private NameEntry mName;
    private NickNameEntry mNickName;
    private MemoEntry mMemo;
    private PhotoEntry mPhoto;
    /**
     * List-valued slots stay null until their add method first runs; each add appends, keeping
     * duplicates and null elements.
     */
    private ArrayList<PhoneEntry> mPhoneList;
    private ArrayList<EmailEntry> mEmailList;
    private ArrayList<AnniversaryEntry> mAnniversaryList;
    private ArrayList<BlogEntry> mBlogList;
    private ArrayList<MemoEntry> mMemoList;
    private ArrayList<ImEntry> mImList;
    private ArrayList<PostalEntry> mPostalList;
    private ArrayList<OrganizationEntry> mOrganizationList;
    private Me2DayEntry mMe2Day;
    private TwitterEntry mTwitter;
    private FacebookEntry mFacebook;
    private ArrayList<GroupMembershipEntry> mGroupmembershipList;
    private ArrayList<RelationEntry> mRelationList;
    private SipAddressEntry mSipAddress;

    /**
     * Takes a primitive id, so the stored id is never null here, while the version is left null.
     */
    public ContactEntryImpl(Account account, long rawContactId) {
        super(account, rawContactId);
        mAccout = account;
        mRawContactId = rawContactId;
        mVersion = null;
    }

    public ContactEntryImpl(Account account, Long rawContactId, Long version) {
        super(account, rawContactId, version);
        mAccout = account;
        mRawContactId = rawContactId;
        mVersion = version;
    }
    
    public Long getId() {
        return mRawContactId;
    }
    
    public Long getVersion() {
        return mVersion;
    }

    public Account getAccount() {
        return mAccout;
    }
    
    public NameEntry getName() {
        return mName;
    }
    
    /**
     * Replaces any earlier name; despite the method name, only one is kept.
     */
    public void addName(NameEntry name) {
        mName = name;
    }

    public NickNameEntry getNickName() {
        return mNickName;
    }

    public void addNickName(NickNameEntry nickName) {
        mNickName = nickName;
    }

    /**
     * Set only by addMemo, to the latest memo it accepted; null until one is accepted.
     */
    public MemoEntry getMemo() {
        return mMemo;
    }

    public PhotoEntry getPhoto() {
        return mPhoto;
    }

    public void addPhoto(PhotoEntry photo) {
        mPhoto = photo;
    }

    public ArrayList<PhoneEntry> getPhoneList() {
        return mPhoneList;
    }

    /**
     * Creates the list lazily, so getPhoneList stays null if this is never called.
     */
    public void addPhoneNumber(PhoneEntry phone) {
        if (mPhoneList == null)
            mPhoneList = new ArrayList<PhoneEntry>();
        mPhoneList.add(phone);
    }

    public ArrayList<EmailEntry> getEmailList() {
        return mEmailList;
    }

    public void addEmail(EmailEntry email) {
        if (mEmailList == null)
            mEmailList = new ArrayList<EmailEntry>();
        mEmailList.add(email);
    }

    public ArrayList<AnniversaryEntry> getAnniversaryList() {
        return mAnniversaryList;
    }

    public void addAnniversary(AnniversaryEntry anniv) {
        if (mAnniversaryList == null)
            mAnniversaryList = new ArrayList<AnniversaryEntry>();
        mAnniversaryList.add(anniv);
    }

    public ArrayList<BlogEntry> getBlogList() {
        return mBlogList;
    }

    public void addBlog(BlogEntry blog) {
        if (mBlogList == null)
            mBlogList = new ArrayList<BlogEntry>();
        mBlogList.add(blog);
    }

    public ArrayList<MemoEntry> getMemoList() {
        return mMemoList;
    }

    /**
     * Keeps at most one memo that has content. Once any stored entry returns a non-null getMemo,
     * every later memo is dropped without notice. Entries whose getMemo is null do not block later
     * ones. getMemo returns the memo stored last.
     */
    public void addMemo(MemoEntry memo) {
        if (mMemoList == null)
            mMemoList = new ArrayList<MemoEntry>();
        boolean okToAdd = true;
        final Iterator<MemoEntry> iter = mMemoList.iterator();
        while (iter.hasNext()) {
            if (iter.next().getMemo() != null) {
                okToAdd = false;
                break;
            }
        }
        if (okToAdd) {
            mMemoList.add(memo);
            // mMemo moves only when the memo is also appended, so getMemo always returns the last
            // element the list accepted.
            mMemo = memo;
        }
    }

    public ArrayList<ImEntry> getImList() {
        return mImList;
    }

    public void addIm(ImEntry im) {
        if (mImList == null)
            mImList = new ArrayList<ImEntry>();
        mImList.add(im);
    }

    public ArrayList<PostalEntry> getPostalList() {
        return mPostalList;
    }

    public void addPostal(PostalEntry postal) {
        if (mPostalList == null)
            mPostalList = new ArrayList<PostalEntry>();
        mPostalList.add(postal);
    }

    public ArrayList<OrganizationEntry> getOrganizationList() {
        return mOrganizationList;
    }

    public void addOrganization(OrganizationEntry organization) {
        if (mOrganizationList == null)
            mOrganizationList = new ArrayList<OrganizationEntry>();
        mOrganizationList.add(organization);
    }

    public Me2DayEntry getMe2Day() {
        return mMe2Day;
    }

    public void addMe2Day(Me2DayEntry me2day) {
        mMe2Day = me2day;
    }

    public TwitterEntry getTwitter() {
        return mTwitter;
    }

    public void addTwitter(TwitterEntry twitter) {
        mTwitter = twitter;
    }

    public FacebookEntry getFacebook() {
        return mFacebook;
    }

    public void addFacebook(FacebookEntry facebook) {
        mFacebook = facebook;
    }

    /**
     * Appends without checking whether a membership for the same group is already stored.
     */
    public void addGroupmembership(GroupMembershipEntry grpmembership) {
        if (mGroupmembershipList == null)
            mGroupmembershipList = new ArrayList<GroupMembershipEntry>();
        mGroupmembershipList.add(grpmembership);
    }
    public ArrayList<GroupMembershipEntry> getGroupmembershipList() {
        return mGroupmembershipList;
    }

    public ArrayList<RelationEntry> getRelationList() {
        return mRelationList;
    }

    public void addRelation(RelationEntry relation) {
        if (mRelationList == null)
            mRelationList = new ArrayList<RelationEntry>();
        mRelationList.add(relation);
    }
    
    public SipAddressEntry getSipAddress() {
        return mSipAddress;
    }

    public void addSipAddress(SipAddressEntry sipAddress) {
        mSipAddress = sipAddress;
    }
}
