package ez.store.middlebusiness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

/**
 * One embedded OpenEJB container for the whole test run, deployed from target/classes with the
 * data source MiddleDS that the build passes as system properties, on a database that is first
 * reloaded from src/main/resources/schema.sql. Also plain JDBC reads, to check the rows a job left.
 */
public final class MiddleContainer {

    private static EJBContainer container;

    private MiddleContainer() {
    }

    /**
     * Synchronized so that parallel callers start only one container; only the first call reloads
     * the schema.
     */
    public static synchronized <T> T service(Class<T> serviceInterface) {
        if (container == null) {
            start();
        }
        // The bean name is the interface's simple name minus its first character, plus "Bean":
        // INotificationInvoiceService gives NotificationInvoiceServiceBean.
        String bean = serviceInterface.getSimpleName().substring(1) + "Bean";
        try {
            // OpenEJB names the module of target/classes after the project's folder.
            String module = new File(".").getCanonicalFile().getName();
            return serviceInterface.cast(container.getContext().lookup("java:global/" + module + "/" + bean));
        } catch (NamingException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void start() {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            String delimiter = ";";
            StringBuilder sql = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get("src/main/resources/schema.sql"), StandardCharsets.UTF_8)) {
                // A DELIMITER line only switches the terminator and is never executed, so blocks
                // holding ";" can run as one statement.
                if (line.trim().startsWith("DELIMITER ")) {
                    delimiter = line.trim().substring("DELIMITER ".length());
                } else if (line.trim().endsWith(delimiter)) {
                    sql.append(line, 0, line.lastIndexOf(delimiter));
                    statement.execute(sql.toString());
                    sql.setLength(0);
                } else {
                    sql.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // The container is still null here, so the next service call reloads the schema and
            // tries again.
            throw new IllegalStateException("cannot load the schema", e);
        }
        Properties properties = new Properties();
        // Only properties named MiddleDS... reach the container.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("MiddleDS")) {
                properties.put(name, System.getProperty(name));
            }
        }
        container = EJBContainer.createEJBContainer(properties);
        // Nothing else closes the shared container, so it is closed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(container::close));
    }

    public static Connection connect() throws java.sql.SQLException {
        return DriverManager.getConnection(System.getProperty("MiddleDS.JdbcUrl"),
                System.getProperty("MiddleDS.UserName"), System.getProperty("MiddleDS.Password"));
    }

    /** The first column of the first row of a query, null where there is no row. */
    public static Object value(String sql, Object... parameters) {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long count(String sql, Object... parameters) {
        // A query that gives no row makes value null, and the unboxing then throws
        // NullPointerException.
        return ((Number) value(sql, parameters)).longValue();
    }
}
