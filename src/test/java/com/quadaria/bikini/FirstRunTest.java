/*
 * Checks a first start from an emptied home directory. Creating AppLauncher should copy the
 * bundled settings into cabana.properties, load them into AppSettings, and create the H2 database
 * file with its tables.
 */
package com.quadaria.bikini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quadaria.bikini.database.ConnectionPool;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class FirstRunTest {

    @Test
    void firstRunCopiesTheBundledSettingsAndOpensTheDatabase() throws Exception {
        // reset returns the home directory, cleared so the launcher meets a first run.
        File dir = TestHome.reset();

        new AppLauncher();

        Properties copied = new Properties();
        copied.load(new FileInputStream(new File(dir, "cabana.properties")));
        assertEquals("org.h2.Driver", copied.getProperty("db.driver"));
        assertEquals("950", AppSettings.getProperty("main.size.width"));

        Connection connection = ConnectionPool.getInstance().getConnection();
        // The query fails if the table was not created; the count it returns is not checked.
        ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM OffensiveContentTable");
        assertTrue(rs.next());
        ConnectionPool.getInstance().releaseConnection(connection);
        assertTrue(new File(dir, "db" + File.separator + "cabanadb.mv.db").exists());
    }
}
