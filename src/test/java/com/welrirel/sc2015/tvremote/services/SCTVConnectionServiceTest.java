/*
 * Drives SCTVConnectionService against the TV that AppHost.tvStandIn() gives: it sends a plain
 * command, then a SOAP request with the SOAP flag set, then another plain command, and waits after
 * each until the TV has recorded it. It then checks that the TV saw both plain commands in order,
 * saw the SOAP request unchanged, and that no failure callback fired.
 */
package com.welrirel.sc2015.tvremote.services;

import static org.junit.Assert.assertEquals;

import com.welrirel.sc2015.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.TvStandIn;

/**
 * The connection service reconnects in the other framing mode when a command needs it: plain
 * commands go padded to the TV's command port, SOAP requests unchanged to port 12346.
 */
@RunWith(RobolectricTestRunner.class)
public class SCTVConnectionServiceTest {

    @Test
    public void aSoapRequestReconnectsToTheSoapPort_andAPlainCommandReconnectsBack() throws Exception {
        TvStandIn.Tv tv = AppHost.tvStandIn().tv("Living Room TV");
        AppHost host = new AppHost();
        SCTVConnectionService service = Robolectric.buildService(SCTVConnectionService.class).create().get();
        service.setSelectedPortNumber(tv.commandPort);
        service.setSelectedRouteIpAddress(tv.address);
        // The first connection is up before any command, as when the remote opens.
        host.waitSeconds(1);
        // Index 0 counts commandSuccess calls and index 1 counts commandFailed calls; an array
        // lets the anonymous listener change them.
        final int[] results = new int[2];
        SCTVConnectionServiceListener listener = new SCTVConnectionServiceListener() {
            public void serviceConnected() {
            }

            public void serviceDisconnected() {
            }

            public void commandSuccess() {
                results[0]++;
            }

            public void commandFailed() {
                results[1]++;
            }
        };
        String body = "<s:Envelope/>";
        // Content-Length is body.length(), which is 13 for "<s:Envelope/>"; it matches the byte
        // count only because the body is ASCII.
        String soap = "POST /upnp/control HTTP/1.1\r\nHOST: " + tv.address + "\r\nContent-Length: " + body.length()
                + "\r\n\r\n" + body;
        service.sendRemoteCommand("MUTE0", false, listener);
        host.waitFor("the plain command", 5, () -> tv.commands.size() == 1);
        service.sendRemoteCommand(soap, true, listener);
        host.waitFor("the SOAP request", 5, () -> tv.soapRequests.size() == 1);
        service.sendRemoteCommand("CHUP0", false, listener);
        // A second recorded plain command shows that the connection went back to command framing
        // after the SOAP request.
        host.waitFor("the plain command after SOAP", 5, () -> tv.commands.size() == 2);

        assertEquals(Arrays.asList("MUTE0", "CHUP0"), tv.commands);
        assertEquals(soap, tv.soapRequests.get(0));
        assertEquals(0, results[1]);
        service.stopRemoteConnection();
    }
}
