/*
 * Small replacement for the DLNA cast library's manager, written from this app's calls. It does the real
 * UPnP work of a control point:
 *  - bindCastService / unbindCastService open and close a UDP socket for SSDP;
 *  - search() sends an M-SEARCH for urn:schemas-upnp-org:device:MediaRenderer:1 to 239.255.255.250:1900,
 *    or to the "host:port" in the system property dlna.ssdp.target (e.g. 127.0.0.1:19000); each answer's
 *    LOCATION description is fetched over HTTP (friendlyName, UDN, the AVTransport controlURL) and listeners
 *    get onDeviceAdded on the main thread, once per UDN (one Device object per UDN); a listed device that
 *    does not answer a later search within 5 s, or all of them on unbind, go with onDeviceRemoved;
 *  - connectDevice / disconnectDevice hand out DeviceControls (AVTransport SOAP actions);
 *  - startLocalHttpServer / stopLocalHttpServer run the LocalServer that serves local files.
 */
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Discovery state lives in static fields guarded by the lock on the known map. The reader thread
 * parses SSDP answers and passes them to answered(), which either refreshes a Known entry or
 * queues describe() on the two-thread executor; the fetching set keeps one location from being
 * fetched twice at once. search() works only after bindCastService() and schedules removeSilent()
 * MX_SECONDS + 2 seconds later, measured against the search's start time. Every listener call goes
 * through post() to the main looper. connectDevice() finds the control URL by Device identity, so
 * a device that no search described gets a control with a null URL.
 */
public final class DLNACastManager {

    private static final String TAG = "DLNACastManager";
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    static final String TARGET_PROPERTY = "dlna.ssdp.target";
    static final String MULTICAST_TARGET = "239.255.255.250:1900";
    private static final int MX_SECONDS = 3;

    /** The running local HTTP server, or null. */
    public static LocalServer localServer;

    /** What a search learnt about one device (by UDN); kept for good, so a UDN keeps its Device object. */
    private static final class Known {
        Device<?, ?, ?> device;
        String location;
        String controlUrl;
        String serviceType;
        long lastSeen;
        boolean listed;
    }

    private static final List<OnDeviceRegistryListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Known> known = new HashMap<>();
    private static final Set<String> fetching = new HashSet<>();
    private static final Map<DeviceControl, Device<?, ?, ?>> controls = new IdentityHashMap<>();
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2, r -> {
        Thread t = new Thread(r, "dlna-cast");
        t.setDaemon(true);
        return t;
    });
    private static DatagramSocket ssdpSocket;

    private DLNACastManager() {
    }

    public static void registerDeviceListener(OnDeviceRegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        synchronized (known) {
            for (Known k : known.values()) {
                if (k.listed) {
                    Device<?, ?, ?> device = k.device;
                    post(() -> {
                        if (listeners.contains(listener)) {
                            listener.onDeviceAdded(device);
                        }
                    });
                }
            }
        }
    }

    public static void unregisterListener(OnDeviceRegistryListener listener) {
        listeners.remove(listener);
    }

    /** Starts the control point: the SSDP socket and the thread that reads the answers. */
    public static synchronized void bindCastService(Context context) {
        // The context is never used: the stub opens a plain UDP socket, whereas the library's
        // manager binds its Android cast service with the context.
        if (ssdpSocket != null) {
            return;
        }
        try {
            DatagramSocket socket = new DatagramSocket();
            ssdpSocket = socket;
            Thread reader = new Thread(() -> readAnswers(socket), "dlna-ssdp");
            reader.setDaemon(true);
            reader.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot open the SSDP socket: " + e);
        }
    }

    /** Stops the control point; the listed devices are removed. */
    public static synchronized void unbindCastService(Context context) {
        if (ssdpSocket == null) {
            return;
        }
        ssdpSocket.close();
        ssdpSocket = null;
        synchronized (known) {
            for (Known k : known.values()) {
                if (k.listed) {
                    k.listed = false;
                    deviceRemoved(k.device);
                }
            }
        }
    }

    /** Sends one M-SEARCH for media renderers; answers come in on the reader thread. */
    public static synchronized void search() {
        DatagramSocket socket = ssdpSocket;
        if (socket == null) {
            Log.e(TAG, "search() before bindCastService()");
            return;
        }
        String target = System.getProperty(TARGET_PROPERTY, MULTICAST_TARGET).trim();
        long started = System.currentTimeMillis();
        executor.execute(() -> {
            try {
                int colon = target.lastIndexOf(':');
                InetAddress host = InetAddress.getByName(target.substring(0, colon));
                int port = Integer.parseInt(target.substring(colon + 1));
                byte[] message = ("M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + target + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: " + MX_SECONDS + "\r\n"
                        + "ST: " + MEDIA_RENDERER + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(message, message.length, host, port));
                Log.d(TAG, "M-SEARCH sent to " + target);
            } catch (Exception e) {
                Log.e(TAG, "M-SEARCH to " + target + " failed: " + e);
            }
        });
        executor.schedule(() -> removeSilent(started), MX_SECONDS + 2, TimeUnit.SECONDS);
    }

    public static DeviceControl connectDevice(Device<?, ?, ?> device, OnDeviceControlListener listener) {
        String controlUrl = null;
        String serviceType = null;
        synchronized (known) {
            for (Known k : known.values()) {
                if (k.device == device) {
                    controlUrl = k.controlUrl;
                    serviceType = k.serviceType;
                }
            }
        }
        DeviceControl control = new DeviceControl(device, controlUrl, serviceType, listener);
        synchronized (controls) {
            controls.put(control, device);
        }
        return control;
    }

    /** Disconnects every control handed out for the device; each listener gets onDisconnected. */
    public static void disconnectDevice(Device<?, ?, ?> device) {
        List<DeviceControl> gone = new ArrayList<>();
        synchronized (controls) {
            for (Map.Entry<DeviceControl, Device<?, ?, ?>> e : controls.entrySet()) {
                if (e.getValue() == device) {
                    gone.add(e.getKey());
                }
            }
            for (DeviceControl control : gone) {
                controls.remove(control);
            }
        }
        for (DeviceControl control : gone) {
            control.disconnect();
        }
    }

    public static synchronized void startLocalHttpServer() {
        if (localServer != null) {
            return;
        }
        try {
            localServer = new LocalServer();
            Log.d(TAG, "local server at " + localServer.getBaseUrl());
        } catch (Exception e) {
            Log.e(TAG, "cannot start the local server: " + e);
        }
    }

    public static synchronized void stopLocalHttpServer() {
        if (localServer != null) {
            localServer.stop();
            localServer = null;
        }
    }

    public static LocalServer getLocalServer() {
        return localServer;
    }

    private static void readAnswers(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (Exception e) {
                break;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            String[] lines = text.split("\r?\n");
            if (!lines[0].toUpperCase(Locale.ROOT).startsWith("HTTP/1.1 200")) {
                continue;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            String location = headers.get("LOCATION");
            String usn = headers.get("USN");
            if (location == null || usn == null) {
                continue;
            }
            answered(usn.split("::")[0], location);
        }
    }

    /** A device answered: a known UDN at the same location is seen again, anything else is described. */
    private static void answered(String udn, String location) {
        synchronized (known) {
            Known k = known.get(udn);
            if (k != null && location.equals(k.location)) {
                k.lastSeen = System.currentTimeMillis();
                if (!k.listed) {
                    k.listed = true;
                    deviceAdded(k.device);
                }
                return;
            }
            if (!fetching.add(location)) {
                return;
            }
        }
        executor.execute(() -> {
            try {
                describe(location);
            } catch (Exception e) {
                Log.e(TAG, "description " + location + " failed: " + e);
            } finally {
                synchronized (known) {
                    fetching.remove(location);
                }
            }
        });
    }

    /** Fetches the description; keeps the device whose service list has an AVTransport service. */
    private static void describe(String location) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
        Document doc;
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().parse(in);
            }
        } finally {
            c.disconnect();
        }
        Element urlBase = (Element) doc.getElementsByTagNameNS("*", "URLBase").item(0);
        String base = urlBase != null && !urlBase.getTextContent().trim().isEmpty()
                ? urlBase.getTextContent().trim() : location;
        NodeList services = doc.getElementsByTagNameNS("*", "service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String serviceType = child(service, "serviceType");
            if (serviceType == null || !serviceType.contains(":service:AVTransport:")) {
                continue;
            }
            // service -> serviceList -> device
            Element device = (Element) service.getParentNode().getParentNode();
            String udn = child(device, "UDN");
            String name = child(device, "friendlyName");
            String controlUrl = new URL(new URL(base), child(service, "controlURL")).toString();
            synchronized (known) {
                Known k = known.get(udn);
                if (k == null) {
                    k = new Known();
                    k.device = new Device<Object, Object, Object>(new DeviceDetails(name));
                    known.put(udn, k);
                }
                k.location = location;
                k.controlUrl = controlUrl;
                k.serviceType = serviceType;
                k.lastSeen = System.currentTimeMillis();
                if (!k.listed) {
                    k.listed = true;
                    deviceAdded(k.device);
                }
            }
            Log.d(TAG, "renderer " + name + " " + udn + " control " + controlUrl);
            return;
        }
        Log.d(TAG, "no AVTransport service in " + location);
    }

    /** Listed devices that have not answered since the search started are removed. */
    private static void removeSilent(long searchStarted) {
        synchronized (known) {
            for (Known k : known.values()) {
                if (k.listed && k.lastSeen < searchStarted) {
                    k.listed = false;
                    deviceRemoved(k.device);
                }
            }
        }
    }

    private static String child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    private static void deviceAdded(Device<?, ?, ?> device) {
        post(() -> {
            for (OnDeviceRegistryListener listener : listeners) {
                listener.onDeviceAdded(device);
            }
        });
    }

    private static void deviceRemoved(Device<?, ?, ?> device) {
        post(() -> {
            for (OnDeviceRegistryListener listener : listeners) {
                listener.onDeviceRemoved(device);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
