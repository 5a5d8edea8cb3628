/*
 * Tests invoice sync and deletion through MiddlePipelineServiceUtil against an HTTP server run as
 * a separate Java process on a free loopback port. The class setup picks the port, launches the
 * process, waits until it accepts connections and stores serviceUrl for the tests; the teardown
 * ends the process. One test syncs details and deletes the invoices by the ids they got, and the
 * other points the util at a closed port to show that failures come back as 0.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.utils.pipeline.MiddlePipelineServiceUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Invoice sync to the pipeline service through MiddlePipelineServiceUtil, against the stand-in
 * stubs/PipelineServiceStub.java started here as a separate process on a free loopback port.
 */
public class PipelineSyncTest {

    /**
     * Shared by setup and teardown; it stays null if the launch throws.
     */
    private static Process stub;
    private static String serviceUrl;

    @BeforeClass
    public static void startStandIn() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed before launch so
        // the child process can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The java launcher of the running JRE runs the single source file directly, with its
        // output merged into target/pipeline-stub.log.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        stub = new ProcessBuilder(java, "stubs/PipelineServiceStub.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/pipeline-stub.log")).start();
        // Polls up to 30 seconds, each try waiting at most 500 ms to connect and 100 ms apart, and
        // gives up at once if the process has exited.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
                break;
            } catch (IOException notYet) {
                if (!stub.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the pipeline stand-in did not start, see target/pipeline-stub.log");
                }
                Thread.sleep(100);
            }
        }
        serviceUrl = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopStandIn() throws InterruptedException {
        if (stub != null) {
            stub.destroy();
            // Waits for the process to end so it does not outlive the test run.
            stub.waitFor();
        }
    }

    /**
     * The details of all invoices share the code, type "3" and date; only the invoice id, product,
     * quantity and amount differ.
     */
    private static InvoiceDetail detail(long invoiceId, String productCode, String quantity, String amount) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setInvoiceId(BigInteger.valueOf(invoiceId));
        detail.setInvoiceCode("BL.240101.1.00001");
        detail.setInvoiceType("3");
        detail.setInvoiceDate(new Date());
        detail.setProductCode(productCode);
        detail.setQuantity(new BigDecimal(quantity));
        detail.setAmount(new BigDecimal(amount));
        return detail;
    }

    @Test
    public void syncsInvoiceDetailsAndDeletesThem() {
        MiddlePipelineServiceUtil util = MiddlePipelineServiceUtil.getInstance();

        Long id = util.synchInvoiceDetail(Arrays.asList(detail(41, "PEN", "2", "10"), detail(41, "PAD", "1", "4")),
                serviceUrl, "token-1");
        assertTrue("new id " + id, id > 0);
        Long next = util.synchInvoiceDetail(Arrays.asList(detail(42, "INK", "3", "3")), serviceUrl, "token-1");
        // The service numbers synced invoices in sequence, so the second sync gets the first id
        // plus one.
        assertEquals(id + 1, next.longValue());

        // A successful delete returns the id it deleted.
        assertEquals(id, util.deleteInvoice(serviceUrl, "token-1", "77", String.valueOf(id)));
        // Deleted already, and never synced: the HTTP error comes back as 0.
        assertEquals(Long.valueOf(0), util.deleteInvoice(serviceUrl, "token-1", "77", String.valueOf(id)));
        assertEquals(Long.valueOf(0), util.deleteInvoice(serviceUrl, "token-1", "77", "999999"));
        assertEquals(next, util.deleteInvoice(serviceUrl, "token-1", "77", String.valueOf(next)));
    }

    @Test
    public void unreachableServiceGivesZero() throws IOException {
        // Nothing listens on the port once the socket is closed, so each call fails to connect and
        // returns 0 instead of throwing.
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        String nowhere = "http://127.0.0.1:" + closed;
        MiddlePipelineServiceUtil util = MiddlePipelineServiceUtil.getInstance();
        assertEquals(Long.valueOf(0), util.synchInvoiceDetail(Arrays.asList(detail(43, "PEN", "1", "5")), nowhere, "t"));
        assertEquals(Long.valueOf(0), util.deleteInvoice(nowhere, "t", "77", "1"));
    }
}
