/*
 * Sends invoice details to a remote REST service and asks it to delete an invoice, using
 * HttpURLConnection. Each method builds its URL from a caller-supplied base plus the fixed
 * invoices path, sends the request and reads the body, unzipping it when the response is
 * gzip-encoded. It then strips the non-digits from the body and parses the rest as a Long. Any
 * failure, including an HTTP status above 300, is caught and printed, and the method returns 0;
 * the lazily created instance is the only shared state.
 */
package ez.utils.pipeline;

import com.fasterxml.jackson.databind.ObjectMapper;

import ez.store.middlebusiness.ejb.entity.InvoiceDetail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class MiddlePipelineServiceUtil {
    /**
     * Path segment placed between the caller's base URL and each operation's own suffix.
     */
    private static String SYNCH_INVOICE_URL = "/rest/invoices";

    private static MiddlePipelineServiceUtil _instance;

    /**
     * Creates the instance on the first call; the lock and the second null check keep two threads
     * from both constructing it.
     */
    public static MiddlePipelineServiceUtil getInstance() {
        if (_instance == null) {
            synchronized (MiddlePipelineServiceUtil.class) {
                if (_instance == null) {
                    _instance = new MiddlePipelineServiceUtil();
                }
            }
        }

        return _instance;

    }

    public Long synchInvoiceDetail(List<InvoiceDetail> listDetails, String serviceUrl, String token) {
        Long id = 0L;
        try {
            String url = serviceUrl + SYNCH_INVOICE_URL + "/synch/" + token;
            URL urlConnect = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            ObjectMapper mapper = new ObjectMapper();
            String invoiceJson = mapper.writeValueAsString(listDetails);
            OutputStream os = conn.getOutputStream();
            os.write(invoiceJson.getBytes(Charset.forName("UTF-8")));
            os.flush();
            // Codes 301 and above count as failure; the exception is caught below, so the caller
            // gets 0 rather than an error.
            if (conn.getResponseCode() > 300) {
                throw new RuntimeException("Failed : HTTP error code : "
                        + conn.getResponseCode() + conn.getErrorStream().toString());
            }
            BufferedReader br = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
            } else {
                br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
            }
            String output;
            StringBuilder sbOutput = new StringBuilder();
            while ((output = br.readLine()) != null) {
                sbOutput.append(output);
            }
            // Every non-digit is dropped before parsing, so a body such as {"id":42} yields 42; a
            // body with no digits leaves an empty string, whose NumberFormatException also ends in
            // 0.
            id = Long.parseLong(sbOutput.toString().replaceAll("[^0-9]", ""));
            conn.disconnect();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Sends a DELETE with no body to base + "/rest/invoices/delete/" + token + "/" + customer id +
     * "/" + invoice id; asking for the response code is what sends the request.
     */
    public Long deleteInvoice(String serviceUrl, String token, String pipelineCustomerId, String invoiceId) {
        Long id = 0L;
        try {
            String url = serviceUrl + SYNCH_INVOICE_URL + "/delete/" + token + "/" + pipelineCustomerId + "/" + invoiceId;
            URL urlConnect = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            if (conn.getResponseCode() > 300) {
                throw new RuntimeException("Failed : HTTP error code : "
                        + conn.getResponseCode());
            }
            BufferedReader br = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
            } else {
                br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
            }
            String output;
            StringBuilder sbOutput = new StringBuilder();
            while ((output = br.readLine()) != null) {
                sbOutput.append(output);
            }
            // Parsed the same way as in synchInvoiceDetail, with the same fall-back to 0.
            id = Long.parseLong(sbOutput.toString().replaceAll("[^0-9]", ""));
            conn.disconnect();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
