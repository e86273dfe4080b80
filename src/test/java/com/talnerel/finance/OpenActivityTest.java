/*
 * Runs OpenActivity against an in-process HttpServer bound to a free loopback port. Before each
 * test, Constant.serverUrl is pointed at that server, and the server is stopped after each test.
 * The handler stores the decoded request body in posted and replies with a fixed JSON body. The
 * test checks the validation message first, then checks that a filled form is posted and the
 * activity finishes.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talnerel.finance.base.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The base request path end to end: the open-account form posts to a local endpoint. */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

	private HttpServer server;
	/**
	 * An AtomicReference is used because the handler runs on a server thread while the test reads
	 * the value on its own thread.
	 */
	private final AtomicReference<String> posted = new AtomicReference<>();

	@Before
	public void startEndpoint() throws Exception {
		// Port 0 lets the system choose a free port, and the real port is read back for serverUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/accounting/finance_lianxikaitong.php", exchange -> {
			// The whole body is decoded at once, turning the url-encoded form into readable
			// key=value text that the test searches with contains.
			posted.set(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					"UTF-8"));
			byte[] body = "{\"no\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The length passed is the UTF-8 byte count, which is why the body is encoded before
			// the headers are sent.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		Constant.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopEndpoint() {
		server.stop(0);
	}

	@Test
	public void emptyFieldShowsItsErrorAndFilledFormPostsAndCloses() {
		OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
		TextView error = activity.findViewById(R.id.error);

		((EditText) activity.findViewById(R.id.name)).setText("好公司");
		// With only the name filled, the click must show the contact-person error in the error
		// view instead of posting.
		activity.findViewById(R.id.ok).performClick();
		assertEquals("请输入联系人", error.getText().toString());

		((EditText) activity.findViewById(R.id.linkman)).setText("张三");
		((EditText) activity.findViewById(R.id.tel)).setText("13912345678");
		activity.findViewById(R.id.ok).performClick();

		// The activity finishing marks the end of the post, so posted is read only after that.
		Idle.until(activity::isFinishing);
		String form = posted.get();
		// The form text is passed as the failure message; username= only has to be present, with
		// any value.
		assertTrue(form, form.contains("corpname=好公司") && form.contains("contactor=张三")
				&& form.contains("phone=13912345678") && form.contains("username="));
	}
}
