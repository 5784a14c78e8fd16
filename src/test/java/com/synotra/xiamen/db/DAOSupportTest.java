/*
 * Runs DAOSupport against an in-memory SQLite database under Robolectric, using Line, whose key is
 * autoincrement, and Station, whose key is written as given.
 */
package com.synotra.xiamen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DAOSupportTest {

	@TableName("line")
	public static class Line {
		@ID(autoincrement = true)
		@Column("_id")
		long id;
		@Column("name")
		String name;
	}

	@TableName("station")
	public static class Station {
		@ID(autoincrement = false)
		@Column("station_id")
		int id;
		@Column("name")
		String name;
	}

	/**
	 * JUnit builds a new test instance per method, so each test gets its own empty in-memory
	 * database.
	 */
	private SQLiteDatabase db = SQLiteDatabase.create(null);

	private Line line(long id, String name) {
		Line line = new Line();
		line.id = id;
		line.name = name;
		return line;
	}

	@Test
	public void keepsEntities() {
		DAO<Line> dao = new DAOSupport<Line>(db, Line.class);
		dao.exeC("line");
		// The id 0 is skipped on insert; the returned rowid equals the INTEGER PRIMARY KEY, so
		// first and second serve as keys below.
		long first = dao.insert(line(0, "1"));
		long second = dao.insert(line(0, "2"));
		assertEquals(1, dao.update(line(first, "1A")));
		// The long is boxed to Long to satisfy Serializable.
		assertEquals(1, dao.delete(second));
		List<Line> lines = dao.findAll();
		assertEquals(1, lines.size());
		assertEquals(first, lines.get(0).id);
		assertEquals("1A", lines.get(0).name);
	}

	@Test
	public void exeCCreatesTheTableOnlyWhenMissing() {
		DAO<Line> dao = new DAOSupport<Line>(db, Line.class);
		assertFalse(dao.tabbleIsExist("line"));
		dao.exeC("line");
		assertTrue(dao.tabbleIsExist("line"));
		// An all-default Line inserts one row with a NULL name; the second exeC must leave that
		// row in place.
		dao.insert(dao.getInstance());
		dao.exeC("line");
		assertEquals(1, dao.findAll().size());
	}

	@Test
	public void keyWithoutAutoincrementIsWrittenAsGiven() {
		DAO<Station> dao = new DAOSupport<Station>(db, Station.class);
		dao.createTable("station");
		Station station = dao.getInstance();
		station.id = 42;
		station.name = "轮渡";
		// The returned rowid equals an INTEGER PRIMARY KEY, so it is the given 42.
		assertEquals(42, dao.insert(station));
		assertEquals(42, dao.findAll().get(0).id);
	}
}
