/*
 * Small replacement for the DLNA cast library's device control, written from this app's calls. It sends
 * the renderer's AVTransport SOAP actions (SetAVTransportURI, Play, Pause, GetPositionInfo) over HTTP POST
 * to the control URL from the device description, one at a time off the main thread, and answers on the
 * main thread. After each action it asks GetTransportInfo and reports a changed state to the listener.
 * Connecting asks GetTransportInfo once: an answer is onConnected, no answer is onDisconnected.
 */
package com.android.cast.dlna.dmc.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.cast.dlna.dmc.LocalServer;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportState;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.Unit;

/**
 * Every action, including the connect probe in the constructor, runs on one worker thread, so the
 * state field needs no lock and each action is followed by its own GetTransportInfo. The connected
 * and disconnected flags gate the work: after a failed probe or after disconnect(), actions fail
 * their callback without sending a request. toListener drops listener calls once the control is
 * disconnected, but action callbacks still arrive. A null controlUrl makes every invoke() throw,
 * so such a control ends with onDisconnected.
 */
public class DeviceControl {

    private static final String TAG = "DeviceControl";

    private interface Result<T> {
        T from(Map<String, String> out);
    }

    private final Device<?, ?, ?> device;
    private final String controlUrl;
    private final String serviceType;
    private final OnDeviceControlListener listener;
    // One worker thread, so actions reach the renderer in the order they were asked.
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "dlna-control");
                t.setDaemon(true);
                return t;
            });
    private final AtomicBoolean disconnected = new AtomicBoolean(false);
    private volatile boolean connected;
    // Last state reported to the listener; used on the worker thread only.
    private TransportState state;

    /** Called by DLNACastManager.connectDevice; controlUrl null means the device has no AVTransport. */
    public DeviceControl(Device<?, ?, ?> device, String controlUrl, String serviceType,
                         OnDeviceControlListener listener) {
        this.device = device;
        this.controlUrl = controlUrl;
        this.serviceType = serviceType;
        this.listener = listener;
        worker.execute(() -> {
            try {
                TransportState current = transportState();
                connected = true;
                toListener(() -> listener.onConnected(device));
                report(current);
            } catch (Exception e) {
                Log.e(TAG, "connect failed: " + e);
                disconnect();
            }
        });
    }

    public void setAVTransportURI(String url, String title, ServiceActionCallback<Unit> callback) {
        run("SetAVTransportURI", new String[]{"CurrentURI", url, "CurrentURIMetaData", didl(url, title)},
                callback, out -> Unit.INSTANCE);
    }

    public void play() {
        run("Play", new String[]{"Speed", "1"}, null, out -> Unit.INSTANCE);
    }

    public void pause() {
        run("Pause", new String[0], null, out -> Unit.INSTANCE);
    }

    public void getPositionInfo(ServiceActionCallback<PositionInfo> callback) {
        run("GetPositionInfo", new String[0], callback,
                out -> new PositionInfo(out.get("TrackDuration"), out.get("RelTime")));
    }

    /** Called by DLNACastManager.disconnectDevice: onDisconnected now (on the main thread), then silence. */
    public void disconnect() {
        if (!disconnected.compareAndSet(false, true)) {
            return;
        }
        connected = false;
        Runnable r = () -> listener.onDisconnected(device);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private <T> void run(String action, String[] args, ServiceActionCallback<T> callback, Result<T> result) {
        worker.execute(() -> {
            if (!connected) {
                if (callback != null) {
                    post(() -> callback.onFailure(action + " failed: device not connected"));
                }
                return;
            }
            try {
                T value = result.from(invoke(action, args));
                if (callback != null) {
                    post(() -> callback.onSuccess(value));
                }
            } catch (Exception e) {
                String msg = action + " failed: " + e.getMessage();
                Log.e(TAG, msg);
                if (callback != null) {
                    post(() -> callback.onFailure(msg));
                }
            }
            try {
                report(transportState());
            } catch (Exception e) {
                Log.e(TAG, "GetTransportInfo failed: " + e);
            }
        });
    }

    private void report(TransportState current) {
        if (current != state) {
            state = current;
            toListener(() -> listener.onAvTransportStateChanged(current));
        }
    }

    private TransportState transportState() throws Exception {
        return TransportState.valueOrCustomOf(invoke("GetTransportInfo", new String[0]).get("CurrentTransportState"));
    }

    /** Listener calls are dropped once this control is disconnected. */
    private void toListener(Runnable r) {
        post(() -> {
            if (!disconnected.get()) {
                r.run();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One SOAP action; answers the out arguments by name, or throws with the renderer's error. */
    private Map<String, String> invoke(String action, String[] args) throws Exception {
        if (controlUrl == null) {
            throw new IOException("no AVTransport service");
        }
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">")
                .append("<InstanceID>0</InstanceID>");
        for (int i = 0; i < args.length; i += 2) {
            body.append('<').append(args[i]).append('>').append(escape(args[i + 1]))
                    .append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection c = (HttpURLConnection) new URL(controlUrl).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(bytes.length);
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + action + "\"");
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (code != 200) {
                throw new IOException(fault(in, code));
            }
            Document doc;
            try (InputStream stream = in) {
                doc = parse(stream);
            }
            Element response = first(doc, action + "Response");
            if (response == null) {
                throw new IOException("no " + action + "Response");
            }
            Map<String, String> out = new HashMap<>();
            for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    out.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            return out;
        } finally {
            c.disconnect();
        }
    }

    /** The UPnP error of a failed action ("701 Transition not available"), else the SOAP fault or status. */
    private static String fault(InputStream in, int code) {
        if (in == null) {
            return "HTTP " + code;
        }
        try (InputStream stream = in) {
            Document doc = parse(stream);
            Element errorCode = first(doc, "errorCode");
            Element description = first(doc, "errorDescription");
            if (errorCode != null) {
                return errorCode.getTextContent().trim()
                        + (description != null ? " " + description.getTextContent().trim() : "");
            }
            Element faultString = first(doc, "faultstring");
            return faultString != null ? faultString.getTextContent().trim() : "HTTP " + code;
        } catch (Exception e) {
            return "HTTP " + code;
        }
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static Element first(Document doc, String localName) {
        return (Element) doc.getElementsByTagNameNS("*", localName).item(0);
    }

    /** Minimal DIDL-Lite for CurrentURIMetaData: the title, a video item class and the resource. */
    private static String didl(String url, String title) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escape(title) + "</dc:title>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + LocalServer.mimeTypeOf(url) + ":*\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
