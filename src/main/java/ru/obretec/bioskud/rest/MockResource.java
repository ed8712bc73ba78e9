/*
 * Serves endpoints under /mock that return fixed responses whatever the request contains: a fixed
 * identification match, a fixed liveness score, a fixed descriptor byte array and an empty sync
 * acknowledgement. Nothing is stored or shared between calls, so the endpoints can be called in
 * any order and each always gives the same answer. The first three allow cross-origin calls from
 * any origin.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;

import java.io.InputStream;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.IdentResult;
import ru.obretec.bioskud.dto.LivenessResult;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.http.MediaType.APPLICATION_OCTET_STREAM_VALUE;

@Slf4j
@RestController
@Api(description = "Mock")
public class MockResource {

    /**
     * Spring binds the InputStream argument to the raw request body.
     */
    @CrossOrigin(origins = {"*"})
    @RequestMapping(value = "/mock/api/identification/descriptor", method = RequestMethod.POST, consumes = {APPLICATION_OCTET_STREAM_VALUE}, produces = APPLICATION_JSON_VALUE)
    public IdentResult identification(InputStream descriptor) {
        // The descriptor stream is never read; every request gets id 1 with score 0.81.
        IdentResult identResult = new IdentResult();
        identResult.setId(1L);
        identResult.setScore(0.81);
        return identResult;
    }

    @CrossOrigin(origins = {"*"})
    @RequestMapping(value = "/mock/api/liveness", method = RequestMethod.POST, consumes = {APPLICATION_OCTET_STREAM_VALUE}, produces = APPLICATION_JSON_VALUE)
    public LivenessResult liveness(InputStream photo) {
        // The photo stream is ignored; every answer reports attempt 1 and liveness 0.81.
        LivenessResult livenessResult = new LivenessResult();
        livenessResult.setAttempt(1);
        livenessResult.setLiveness(0.81);

        return livenessResult;
    }

    @CrossOrigin(origins = {"*"})
    @RequestMapping(value = "/mock/api/descriptor", method = RequestMethod.POST, consumes = {APPLICATION_OCTET_STREAM_VALUE}, produces = APPLICATION_OCTET_STREAM_VALUE)
    public byte[] descriptor(byte[] images) {
        // Returns the same bytes on every call, decoded from the embedded Base64 text with the
        // MIME decoder, which skips characters outside the Base64 alphabet. The images argument is
        // not read. A new array is decoded for each request, so a caller may modify the result
        // without affecting later calls.
        return Base64.getMimeDecoder().decode("oeRZPbPrB7xCZ268/2dfvMfNPT2QobQ9dC1xvdlBlb2cDdC8sVfLvNp027zHEu+80VwiPGd3j709k4g92gsyPJTUhLxqgXs9Pqpnu9gRor2lFy89tXntvVXYjz3PFRM9XKrHvAKDkbwBoTo8VJY/OVxdrTzYNPm8toyBvVP2rzsJJUG9vRQovDJpPL0UBWG9wE2/POetq7yhjmG9+b5MOyY5GL1J5JG83YJru5XOKT0E+Be9FXyRPOIwN72Xpau8DLRSvXjABz31yns9XMXbvXmr4T3Xa1I9WbC5PHNaNT1rRDs9lxqKPK0UDj2v8g09DQEdPCfjEr7rt5u933iXPBOW0Dy1xD+96Ek7PXdyyT1L6Dy9QRmvO6w3kLton3U9a1oHvcqf37zWGVc8+w1VvQdK2b2K2tI8FTWRu4faW7ujyg69RsWIvZoF/Dyiz/+8e7Sju2FElztRrAk9HqdivKa3Jb2Oo6S71DZqO46UrbzbkNe8WGGBPfNh3LzTimA9Yox1vWLj6Lu7cY+70IS6vHWq6TpO37G95VMWPZuiLbzIj2e9//Imvc0hNzy9vNC88avEu6pbFb2e/X68gbqBu9hNgb3AZj293xXePMg75jy+qsC8XGwjvNFbdz1rAWK9/iElPX6Paj3z+tQ87eH1u4nwQD3a0oQ9cT+dvVjBZrvzspO8D6GJPcimEj1w9B89vavPPatGfbsSdMS7E3y1PE8Yy7yVqy697EhwPR4/6bzktIY8i5Y3PaZm0rzx9zU9BKH9PAVQ4TzKHCW92wfivDiyvD3ilsk8XxioPRM+eb33NCY9Tx4sPZFCzLy0/C29UHoQvJ/ptLw3KHC6W8j9PN/g9Lz2K1o77yMePfUipD2p/Y29+QJlvfbeWjwdI4+6EUL5u6vFE73ZAnO9Gn0BPPLJ4TzKnb26YPyPPFG17DzYydy8Hk7Bun1HMb1ojhC9rBSAvMougTy9TRO96weCPTJSGj2v/Tc9zJYQPKFvFD3lOy28i3LVPFOLjLydinO80xnrO/iPa7vydLO8o+3uOzTyubzQu7W8aYTHvERcxDwCvga8cDNtvZw2sLx0R5C7LPkQPWzHNr3LfDG9cM6/PLbdjbzeSIK2Q8jlvDcrir1eXpW9MAuLPBhHubzp5KE7hjyiO6/BUbupJgw9LbrfvIr1+TvjzQm8gDe6vCECuLtt0hK91l+3vXoW+bsUf447FSEJPKMzET0umOe8Z5g3PHA0Ab42LwC7UyUuPCfPhjxlRh+9DfWCPB1sEb36Dc28vrvfPGLL+zyaEwk9lni/OiuVYj2yzc07MxhOO5OjkLyGpe683O/TuhUOTr1f2A66Uf2Tu08EcbyY9Tc8jt7jvPN0+7wNmL+9LG2fvdXrQbxxFVK9iVAyvRWtnTxJI4e8YV1jvN1BBb3hy4m7BmYVveEOnLwENVW92vFUPJCvn7vxUDa9PLmXvK33rrz2Tao8srqVPOtnrjxyQyC8HaWsu2hUSr3W4zc7o6wGvYCpjjwJOcc8ke7xvDEJmz2YIgo9NT4cvJ87Fb3PbV09WO77vLcSgTuoCkU79a1DPI2jkrthJ+s73aYfPWKHyjwITei823JBPSN1BD0Da8K7vLd+PHW0VbzGd1S8ZjZ0PMZoBb3rBt+84J1JPQVHcb2GX/g8GQENPPVa/Lux4vw8294jPMIDFr0YTz467SYCveilUz0tfXu8zh3nPGgkCD2zjA69rdxEPZSQhz2n5EA84SNLvYkf3Dy1lkE8Q+6CPTzzQbx4QKQ9lHJZvQsvQD1y+NW8SyI4vbQAJT0XGpO9azpLvH/ftj39jFK9S/MSvFR+lTszq7u8j3STvaxUEr3z4189qXEWvQa+Xzw7+ag7HQEIvdbiob39y+k8YrjJPDX1AL3fRbu6GuOWOg7Har23QNg8qy5NO9l3wTwNpOG8+FZIvcc/nDsXqGC9jM/1vA6Z/ryxIt69HCmlvA+Urjvaw2G9dZwjvIer4byGqIG7IseKvMcgsDxRI++8tHEQvaaUrLwY0cC80lpuvTRogrwubBE9ZrI3PUqVCz1qqjo9RYgIuybSj7uGXHk8/uhtvXWC27zlDgM8yB1FPHJ0cb3yfHu8SfaPPNWE/rri4HM8js6lO1uMjD0bKeA3EzLKvCEeDjwD7L28P6V+O8qROj3B1k+9622WvQhiR73Ig5Q9RKsvvWNd7Lz25ho9K/KsvHsk4jzGXF89R4WdvOSrhLxwY+i89EkRPbzL3z2HaGW9T9iavXUwQLypntG8xdaCvJsspLxPsIM89AK5vdwdjD2iNKU7eeCGvB8ZaT3kgfU7KwyUvXB6AD2NqMe9haaNPesmxDxw1By9R+nCOv+cRTwhGA+89LQEPOTGtLxB0ja95kQpPCIdCL3kgNS8GMAwvX4wXr0aZWE8ificvE8Lkb1fPPw6/o7VvE9ZKzvkPNE7JWsEPWjxH72yruM8Ym9DvS88qbwxr4C900iZPMvBhD1ojd+9NMPMPVTmHD1RPuM83/IUPSDRgT17MAg9mz8ZPT3DFD33sdQ8BqgUvp3Bb720e5M7b567PO8hZb2nmwA9b/q3PULHTr0N7To7aTUNvBx+WD2/TOa8KD4yvTh2Qzx6ceC8PErgvf0+MD2Vb9a76CJmPGd1A71ziVS9bBnhPBqMNb2ruHw6Og1VPEb9LT1fyha8ZuAdvWxwT7wMNg28AmxgvKIcg7zh2XU9SC7QvFmjgT2kWoC91jhCvN022jt0sAa7/oAevPsps704+AU9ztxcvB3bmb1x9iy9wJA4PLbRAr0nmSS8y44dvfpNkrx+xJw7eZeLvXEEfL2qov08ZSZtPMiq+LysRlK8XLBjPYA9g71EFAg9SGJfPVeOsjyLzDM7k/GGPav2Wj1xyrq92JwmOlob4Ly1fpc9bwtgPbeeKT28H8U9Grjgu+xuKLx+MZA8DQrMvGWVLL0QUUw9L1ZyvBSXAz0c/ms9cUMcvViOPz1U8hU9xCc2PFfDDr3GPRS9rjyIPSBg2Dx8TX09KP1/vdcxOT1V/zE9L0DRvDtEAL1bKUY4HzLhvPXgBTxC0RY9");
    }

    /**
     * Accepts a JSON POST and answers with an empty success response; the request body is neither
     * bound nor read.
     */
    @RequestMapping(value = "/mock/ebs/pds/api/v1/sync", method = RequestMethod.POST, consumes = {APPLICATION_JSON_VALUE})
    public void ebsMock() {

    }

}
