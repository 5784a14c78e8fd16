/*
 * Declares generic operations over entities of type T: insert, update, delete by a serializable
 * id, list all, and table existence and creation.
 */
package com.synotra.xiamen.db;

import java.io.Serializable;
import java.util.List;

public interface DAO<T>{
	
	public long insert(T entity);
	public int update(T entity);
	public int delete(Serializable id);
	public List<T> findAll();
	public void exeC(String table);
	public T getInstance();
	public boolean tabbleIsExist(String table);
	public void createTable(String table);

}
