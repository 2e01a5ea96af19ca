package com.talmelix.mobile.mtoc;

import android.content.Context;
import android.database.Cursor;

import com.talmelix.mobile.mtoc.database.LoginDatabase;

public class UserCredential {
	
	private Context con;
	Cursor c=null;
	LoginDatabase ldb;
	String id, pwd, status;
	
	public UserCredential(Context con){
		this.con = con;
		ldb = new LoginDatabase(con);
	}
	
	public void setCredential(){
		ldb.open();
		c = ldb.getLoginCrendentials();
		if(c!=null){
			// Columns: 1 user, 2 password, 4 login status. Each row overwrites the fields, so they
			// end up holding the last row. With no rows or a null cursor they stay null.
			while(c.moveToNext()){
				id = c.getString(1);
				pwd = c.getString(2);
				status = c.getString(4);
			}
			c.close();
		}
		ldb.close();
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
