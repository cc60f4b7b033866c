/*
 * Stand-in for the T24 core banking host link (see README, "Stand-ins"): every message it is sent
 * is logged and kept as one file in the folder set by stub.t24.dir, so a run can read what went to
 * T24.
 */
package com.melvavio.cs.comm.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class T24CommSendStub implements IT24CommSend {

    private static final Logger log = LoggerFactory.getLogger(T24CommSendStub.class);

    private final AtomicLong count = new AtomicLong();

    @Value("${stub.t24.dir:target/t24-out}")
    private String dir;

    @Override
    public void send(String message) {
        try {
            Path folder = Files.createDirectories(Paths.get(dir));
            Path file = folder.resolve(System.currentTimeMillis() + "-" + count.incrementAndGet() + ".xml");
            Files.write(file, message.getBytes(StandardCharsets.UTF_8));
            log.info("T24 stand-in kept {}:\n{}", file, message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
