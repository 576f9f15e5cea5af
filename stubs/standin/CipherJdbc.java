package standin;

import android.database.sqlite.SQLiteException;

import org.sqlite.mc.SQLiteMCSqlCipherConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Not a stand-in itself: the one JDBC opener behind the WCDB and SQLCipher stand-ins. It opens a
 * file through io.github.willena's sqlite-jdbc as a SQLCipher 3 database of the given page size,
 * keyed with the passphrase, and reads the schema so that a wrong key fails at once.
 */
public final class CipherJdbc {

    private CipherJdbc() {
    }

    public static Connection open(File file, String passphrase, int pageSize) {
        SQLiteMCSqlCipherConfig config = SQLiteMCSqlCipherConfig.getV3Defaults();
        config.setLegacyPageSize(pageSize);
        config.withKey(passphrase);
        Connection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = config.build().createConnection("jdbc:sqlite:" + file.getPath());
            try (Statement statement = connection.createStatement()) {
                statement.executeQuery("SELECT count(*) FROM sqlite_master").close();
            }
            return connection;
        } catch (SQLException e) {
            close(connection);
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /** Runs one statement with its values bound as parameters. */
    public static void execute(Connection connection, String sql, Object[] args) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; args != null && i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /** The first column of the first row of a query, as a long. */
    public static long queryLong(Connection connection, String sql) {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            return rs.next() ? rs.getLong(1) : 0;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public static void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ignored) {
            // closing a broken connection
        }
    }
}
