package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class LEDPersonal
{
	public static final String LED_PERSONAL_AUTHORITY   = "ledpersonalprovider";
	public static final String KEY_ID                   = "_ID";
	public static final String KEY_COLOR                = "_COLOR";
	public static final String KEY_GROUP                = "_GROUP";
	public static final String KEY_URI                  = "_URI";
	public static final String COLOR_RED                = "Red";
	public static final String COLOR_YELLOW             = "Yellow";
	public static final String COLOR_GREEN              = "Green";
    public static final String COLOR_CYAN               = "Cyan";
	public static final String COLOR_BLUE               = "Blue";
	public static final String COLOR_MAGENTA            = "Magenta";
	public static final String COLOR_WHITE              = "White";
	
	public static final String GROUP_PERSON             = "person";
	public static final String GROUP_GROUP              = "group";
	
	/**
	 * insertData results: -1 when the query or insert throws, or when the existing row's group is
	 * neither person nor group. 1 or 2 mean a row already exists for the uri, chosen by its stored
	 * group, and 3 means a new row was inserted.
	 */
	public static final int DATABASE_FAIL               = -1;
	public static final int INSERT_RESULT_EXIST_PERSON  =  1;
	public static final int INSERT_RESULT_EXIST_GROUP   =  2;
	public static final int INSERT_RESULT_OK            =  3;
	
	public static final int UPDATE_RESULT_OK            =  4;
	
	/**
	 * Inserts only when no row has this uri; a null Cursor counts as no match.
	 */
	public int insertData(ContentResolver cr, String uri, String mColor, String mGroup) 
	{
		int insert_result = DATABASE_FAIL;
		
		String[] projection = { KEY_COLOR, KEY_GROUP, KEY_URI };
		String selection = KEY_URI +"=?";
		String[] selectionArgs = { uri };
		
		Cursor cur = null;
		
		try 
		{
		    cur = cr.query(Uri.parse("content://"+ LED_PERSONAL_AUTHORITY),
		                   projection, selection, selectionArgs, null);
		    
		    if(cur == null || cur.getCount() == 0) {
		        ContentValues cv = new ContentValues();
		        cv.put(KEY_COLOR, mColor);
                // Concatenating with an empty string stores a null group or uri as the text null.
                cv.put(KEY_GROUP, ""+ mGroup);
                cv.put(KEY_URI, ""+ uri);
                cr.insert(Uri.parse("content://"+LED_PERSONAL_AUTHORITY), cv);

                insert_result = INSERT_RESULT_OK;
		    } else {
		        // Only the first matching row is read, and its group picks the code; for example,
		        // a stored person gives 1.
		        cur.moveToFirst();
                String cur_group = cur.getString(cur.getColumnIndexOrThrow(KEY_GROUP));
                
                if(cur_group.equals(GROUP_PERSON)) {
                    insert_result = INSERT_RESULT_EXIST_PERSON;
                } else if(cur_group.equals(GROUP_GROUP)) {
                    insert_result = INSERT_RESULT_EXIST_GROUP;
                }
		    }
		    
            if (cur != null)
                cur.close();
            return insert_result;
        } 
        catch (Exception e)
        {
            if (cur != null)
                cur.close();
            e.printStackTrace();
        }
        
        return insert_result;
	}
	
	/**
	 * Overwrites color, group and uri on every row with this uri and returns how many rows
	 * changed. 0 means no row had the uri, and -1 means the update threw.
	 */
	public int updateData(ContentResolver cr, String uri, String mColor, String mGroup) 
	{
	    int updated_num = DATABASE_FAIL;
		String selection = KEY_URI +"=?";
		String[] selectionArgs = { uri };
		
		try 
		{
		        ContentValues cv = new ContentValues();
		        cv.put(KEY_COLOR, mColor);
                cv.put(KEY_GROUP, ""+ mGroup);
                cv.put(KEY_URI, ""+ uri);
                
                updated_num = cr.update(Uri.parse("content://"+LED_PERSONAL_AUTHORITY), cv, selection, selectionArgs);
                
            return updated_num;
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return updated_num;
	}
	
	
	/**
	 * Returns the number of rows removed for this uri. It is 0 both when none matched and when the
	 * delete threw.
	 */
	public int deleteData(ContentResolver cr, String uri) 
	{
	    int delete_num = 0;
	    
		String selection = KEY_URI +"=?";
		String[] selectionArgs = { uri };
		
		try 
		{
	        delete_num = cr.delete(Uri.parse("content://"+LED_PERSONAL_AUTHORITY), selection, selectionArgs);
            return delete_num;
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return delete_num;
	}
	/**
	 * Counts rows whose color and group both equal the arguments, for example Red with person. It
	 * returns 0 on a null Cursor or an exception, and unlike the other methods it is static.
	 */
	public static int getCountData(ContentResolver cr, String color, 
										 String group) 
	{
		int nTotalCount = 0;
		String[] projection = { KEY_COLOR, KEY_GROUP };
		String selection = KEY_COLOR +"=? AND "+ KEY_GROUP +"=?";
		String[] selectionArgs = { color, group };
		
		Cursor cur = null;
		
		try 
		{
		    cur = cr.query(Uri.parse("content://"+ LED_PERSONAL_AUTHORITY),
		                   projection, selection, selectionArgs, null);
	    
		    if (cur != null) 
		    {
		        nTotalCount = cur.getCount();
		    }
            if (cur != null)
                cur.close();
            return nTotalCount;
        } 
        catch (Exception e)
        {
            if (cur != null)
                cur.close();
            e.printStackTrace();
        }
        
        return nTotalCount;
	}
}
