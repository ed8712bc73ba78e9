/*
 * Links people to an external biometric system called EBS, active only under the "EBS" profile.
 * Outbound, a person's id goes onto a RabbitMQ queue. A worker reads it, hashes the passport and
 * name with GOST R 34.11-2012 (512-bit) and posts the hash to EBS. Inbound, EBS POSTs stage
 * payloads to /api/v1/in. Those with the configured project name are queued. A second listener
 * stores each stage and its vectors, then writes the vectors as the matching person's face
 * templates. Each template change is announced to the bio server on a Rabbit exchange.
 */
package ru.obretec.bioskud.service.ebs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Profile;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.dto.BioServerCommand;
import ru.obretec.bioskud.dto.EbsSyncRequest;
import ru.obretec.bioskud.dto.IdEntity;
import ru.obretec.bioskud.dto.ModalityEnum;
import ru.obretec.bioskud.dto.StagePayload;
import ru.obretec.bioskud.dto.SupplierEnum;
import ru.obretec.bioskud.dto.VendorType;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.entity.TemplateEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.EbsErrorCode;
import ru.obretec.bioskud.repository.RegistryRepository;
import ru.obretec.bioskud.repository.StageRepository;
import ru.obretec.bioskud.repository.TemplateRepository;

@Service
@Profile("EBS")
@RestController
public class EbsServiceImpl implements EbsService {
    private static final Logger log = LoggerFactory.getLogger(EbsServiceImpl.class);

    static {
        // Registers Bouncy Castle once per class load, so the "BC" provider lookup for the GOST
        // digest in the worker can succeed.
        Security.addProvider(new BouncyCastleProvider());
    }

    private RestTemplate restTemplate;

    @Value("${bioskud.ebs.host}")
    private String ebsHost;

    @Value("${bioskud.ebs.username}")
    private String ebsUsername;

    @Value("${bioskud.ebs.password}")
    private String ebsPassword;

    @Value("${bioskud.ebs.project-name}")
    private String projectName;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private RegistryRepository registryRepository;

    @Autowired
    private StageRepository stageRepository;

    @Autowired
    private TemplateRepository templateRepository;

    @PostConstruct
    public void initRestTemplate() {
        this.restTemplate = new RestTemplateBuilder()
                .uriTemplateHandler(new DefaultUriBuilderFactory(ebsHost))
                .basicAuthentication(ebsUsername, ebsPassword)
                .build();
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/api/v1/in", consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8",
            produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", method = RequestMethod.POST)
    public void getVectorsFromEbs(@RequestBody StagePayload stage) {
        if (projectName.equals(stage.getProjectName())) {
            rabbitTemplate.convertAndSend(RabbitConfig.SOURCE_DATA_QUEUE, stage);
        } else {
            throw new ApplicationException(EbsErrorCode.WRONG_PROJECT_NAME);
        }
    }

    /**
     * Only the id is queued, so the worker reloads the person and sees current data.
     */
    @Override
    public void sendEBSRequest(RegistryEntity person) {
        // send person id to hash send queue
        IdEntity id = IdEntity.builder().id(person.getId()).build();
        rabbitTemplate.convertAndSend(RabbitConfig.SEND_EBS_REQUEST, id);
    }

    @RabbitListener(queues = RabbitConfig.SEND_EBS_REQUEST)
    public void sendEbsRequestWorker(IdEntity id)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        log.info("Send to EBS new HASH");

        // hash over passport data + last name + middle name + first name, whitespace removed, upper case
        RegistryEntity person = registryRepository.getById(id.getId());
        // People without params or without a "passport" entry are skipped without any call to EBS.
        if (person.getParams() == null || person.getParams().get("passport") == null) {
            log.warn("No passport for person {}: nothing to send to EBS", person.getId());
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(person.getParams().get("passport").toString());
        sb.append(person.getLastName());
        if (person.getMiddleName() != null)
            sb.append(person.getMiddleName());
        sb.append(person.getFirstName());
        // All whitespace is removed and the string is upper-cased, so spacing and case do not
        // change the hash. With passport "12 34", last name "Aa", no middle name and first name
        // "Bb", the input is "1234AABB".
        String inputParam = sb.toString().replaceAll("\\s+", "").toUpperCase();
        MessageDigest md = MessageDigest.getInstance("GOST3411-2012-512", "BC");
        byte[] hash = md.digest(inputParam.getBytes(StandardCharsets.UTF_8));

        // The 64-byte digest becomes 128 uppercase hex characters.
        String hashHex = DatatypeConverter.printHexBinary(hash);
        log.info("HASH: {}", hashHex);

        // The hash is sent with the project name and the person's external id. EBS payloads later
        // come back keyed by that external id, which listen uses to find the person.
        restTemplate.postForObject("/pds/api/v1/sync",
                EbsSyncRequest.builder().hash(hashHex)
                        .projectName(projectName).externalId(person.getExtId()).build(), Void.class);
    }

    @RabbitListener(queues = RabbitConfig.SOURCE_DATA_QUEUE)
    public void listen(StagePayload stage) {
        log.info("Message read from ebs: " + stage);
        // This insert runs before the vectors are tagged, because they take their stage id from
        // this same stage object. Failures here and in insertVectors are outside the try below, so
        // they propagate out of the listener.
        stageRepository.insert(stage);
        if(stage.getVectors()!=null && !stage.getVectors().isEmpty()) {
        log.info("New User from EBS");
            stage.getVectors().stream().forEach(ebsVector -> ebsVector.setStageId(stage.getId()));
            stageRepository.insertVectors(stage.getVectors());
        }

        try {
            log.info("Update user from EBS");
            RegistryEntity registry = registryRepository.getByExtId(stage.getExternalId());
            // Templates are touched only when the payload has vectors (even an empty list passes
            // this check) and a person has this external id. Otherwise only the stage record is
            // kept.
            if (stage.getVectors() != null && registry!=null) {
                List<TemplateEntity> templateList = templateRepository.getByRegistryId(registry.getId());
                // Keeps only face templates from the NTECH vendor, the kind that EBS vectors
                // replace.
                List<TemplateEntity> ebsTemplateList = templateList.stream().filter(templateEntity -> {
                    if (ModalityEnum.face.equals(templateEntity.getModality())) {
                        if (VendorType.NTECH.equals(templateEntity.getVendor())) {
                            return true;
                        } else return false;
                    } else return false;
                }).collect(Collectors.toList());
                // Vectors overwrite the existing templates in list order, and extra vectors become
                // new templates. With 2 existing templates and 3 vectors, there are 2 updates with
                // UPDATE notices and 1 insert with an ADD notice. Existing templates beyond the
                // vector count are left unchanged.
                Iterator<TemplateEntity> itTemplate = ebsTemplateList.iterator();
                for (StagePayload.EBSVector vector : stage.getVectors()) {
                    if (itTemplate.hasNext()) {
                        TemplateEntity template = itTemplate.next();
                        template.setTemplate(vector.getData());
                        templateRepository.update(template);
                        rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder().value(template.getId()).code(BioServerActionCode.UPDATE.getValue()).build());
                    } else {
                        TemplateEntity template = TemplateEntity.builder().registry(registry)
                                .registryId(registry.getId()).template(vector.getData())
                                .modality(ModalityEnum.face).supplier(SupplierEnum.ebs)
                                .vendor(VendorType.NTECH).build();
                        templateRepository.insert(template);
                        // The notice uses template.getId() read after the insert.
                        rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder().value(template.getId()).code(BioServerActionCode.ADD.getValue()).build());
                    }
                }
            }
        } catch (Exception e) {
            // Any error while updating or inserting templates is logged and swallowed. Templates
            // already changed stay changed, and the remaining vectors are skipped.
            log.error("Error saving ebs template", e);
        }
    }
}
