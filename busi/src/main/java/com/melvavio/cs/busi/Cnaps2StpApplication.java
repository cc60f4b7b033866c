/*
 * Starts the service: scans both parts (ext, busi) and the stand-ins under com.melvavio,
 * and registers the MyBatis mapper interfaces.
 */
package com.melvavio.cs.busi;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.melvavio")
@MapperScan({"com.melvavio.cnaps2.mapper", "com.melvavio.cpg.mapper", "com.melvavio.cs.busi.dal.mapper"})
public class Cnaps2StpApplication {

    public static void main(String[] args) {
        SpringApplication.run(Cnaps2StpApplication.class, args);
    }
}
