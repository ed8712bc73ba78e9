/*
 * Answers the same person access parameters that the results listener posts. After a two-second
 * pause it always returns a granted status, whatever the request contains.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.service.ResultIdentListener;

@RestController
@Api(description = "Mock")
public class NorvixMockResource {

    private static final Logger log = LoggerFactory.getLogger(NorvixMockResource.class);

    @RequestMapping(value = "/mock/norvix/api/bio", consumes = "application/json", produces = "application/json", method = RequestMethod.POST)
    public ResultIdentListener.AccessResult norvixMock(@RequestBody final ResultIdentListener.PersonAccessParams request) throws InterruptedException {
        // artificial delay
        Thread.sleep(2000);
        // The request body is never read, so every call gets this same response.
        final ResultIdentListener.AccessResult result = new ResultIdentListener.AccessResult();
        result.setStatus(ResultIdentListener.AccessResultStatusEnum.grunted);
        return result;
    }

}
