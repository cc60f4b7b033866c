/*
 * hvps.112 service bean; T24_1000 injects it but calls nothing on it.
 */
package com.melvavio.cnaps2.service;

import org.springframework.stereotype.Service;

@Service
public class Hvps112Service {
}
