package com.talmelix.mobile.mtoc;

import android.content.Context;
import android.database.Cursor;

import com.talmelix.mobile.mtoc.database.LoginDatabase;

public class UserCredential {
	
	private Context con;
	Cursor c=null;
	LoginDatabase ldb = new LoginDatabase(con);
	String id, pwd, status;
	
	public void setCredential(){
		c = ldb.getLoginCrendentials();
		if(c!=null){
			// Each row overwrites the fields, so they end up holding the last row. With no rows or
			// a null cursor they stay null.
			while(c.moveToNext()){
				id = c.getString(1);
				pwd = c.getString(2);
				status = c.getString(3);
			}
			c.close();
		}
	}
	public String getId(){
		return id;
	}
	public String getPwd(){
		return pwd;
	}
	public String getStatus(){
		return status;
	}
	
}
