/*
 * Wraps every public identify call on IdentResource. It resolves the calling device from the
 * authenticated principal, lets identification run, and, when the result is successful, queues a
 * message on the identification results queue. That message pairs the device number with the
 * matched person's external identifier for asynchronous processing. The identification result is
 * returned unchanged either way.
 */
package ru.obretec.bioskud.intercept;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.entity.DeviceEntity;
import ru.obretec.bioskud.entity.IdentLogEntity;
import ru.obretec.bioskud.repository.DeviceRepository;
import ru.obretec.bioskud.service.ResultIdentListener;
import ru.obretec.bioskud.service.authentication.AuthenticationFacade;

@Aspect
@Service
public class IdentMethodInterceptor {

    private static final Logger log = LoggerFactory.getLogger(IdentMethodInterceptor.class);

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private AuthenticationFacade authenticationFacade;

    @Autowired
    private DeviceRepository deviceRepository;

    @Around("execution(public * ru.obretec.bioskud.rest.IdentResource.identify(..))")
    public Object identify(final ProceedingJoinPoint joinPoint) throws Throwable {
        // The principal is read before proceeding, so a missing or non-numeric principal fails
        // before identification runs; parseLong throws NumberFormatException for text such as
        // "abc".
        final Authentication authentication = authenticationFacade.getAuthentication();
        final Long id = Long.parseLong((String) authentication.getPrincipal());
        // Exceptions from identify propagate untouched and nothing is queued; the result must be
        // an IdentLogEntity or the cast fails.
        final IdentLogEntity identLogEntity = (IdentLogEntity) joinPoint.proceed();
        final DeviceEntity deviceEntity = deviceRepository.getById(id);
        // Failed identifications are returned without publishing, so only successes reach the
        // listener.
        if (identLogEntity.isSuccess()) {
            rabbitTemplate.convertAndSend(RabbitConfig.IDENT_RESULTS_QUEUE, ResultIdentListener.PersonAccessParams.builder().devId(deviceEntity.getNumber())
                .extId(identLogEntity.getSourceTemplate().getRegistry().getExtId()).build()
            );
        }
        return identLogEntity;
    }
}
