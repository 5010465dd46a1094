package app.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * The system's DNS lookup with IPv4 addresses put first, so a host whose IPv6 route is slow or
 * broken (as some media hosts' are) is tried on IPv4 before IPv6.
 */
public class GfycatDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        // Two passes keep the system's order within each family: IPv4 addresses first in their
        // order, then every other address in theirs.
        List<InetAddress> ordered = new ArrayList<>(addresses.size());
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                ordered.add(address);
            }
        }
        // Example: [v6a, v4a, v6b, v4b] becomes [v4a, v4b, v6a, v6b].
        for (InetAddress address : addresses) {
            if (!(address instanceof Inet4Address)) {
                ordered.add(address);
            }
        }
        return ordered;
    }
}
