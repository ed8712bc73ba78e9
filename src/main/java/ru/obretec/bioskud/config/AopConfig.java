/*
 * Turns on AspectJ annotation processing with class-based proxies, so aspect beans wrap matching
 * methods.
 */
package ru.obretec.bioskud.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class AopConfig {

}
