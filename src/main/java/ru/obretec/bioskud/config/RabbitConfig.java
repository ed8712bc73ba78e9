/*
 * Declares the RabbitMQ queues and exchanges the application uses, plus JSON message conversion
 * for sending and receiving. The amqpAdmin bean declares every queue and exchange on the broker as
 * soon as it is created. rabbitTemplate depends on amqpAdmin, so those objects already exist
 * before anything can publish. The template and the listener factory share the same Jackson
 * converter, so bodies written as JSON are read back the same way.
 */
package ru.obretec.bioskud.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.ExchangeBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.handler.annotation.support.DefaultMessageHandlerMethodFactory;

@Configuration
@EnableRabbit
public class RabbitConfig {

	private static final Logger logger = LoggerFactory.getLogger(RabbitConfig.class);

	/**
	 * Exchange and queue names shared with publishers and listeners; the broker objects below are
	 * declared under exactly these names.
	 */
	public static final String IDENT_RESULTS_EXCHANGE = "ident-result-exchange";
	public static final String IDENT_RESULTS_QUEUE = "ident-result-queue";
	public static final String SOURCE_DATA_EXCHANGE = "source-data-exchange";

	/**
	 * Used as the name of a durable queue of its own.
	 */
	public static final String SEND_EBS_REQUEST = "send_ebs_request";

	public static final String SOURCE_DATA_QUEUE = "source-data-queue";
	public static final String SOURCE_DATA_ROUTING_KEY = "source-data-routing-key-*";

	public static final String BIO_SERVER_NOTIFY_DATA_EXCHANGE = "bio-server-exchange";
	public static final String BIO_SERVER_NOTIFY_DATA_ROUTING_KEY = "";


	/**
	 * Durable queues survive a broker restart; the other two queues are built the same way.
	 */
	@Bean
	public Queue resultsQueue() {
		return QueueBuilder.durable(IDENT_RESULTS_QUEUE)
				.build();
	}

	@Bean
	public Queue sourceQueue() {
		return QueueBuilder.durable(SOURCE_DATA_QUEUE)
				.build();
	}

	@Bean
	public Queue sendEbsRequestQueue() {
		return QueueBuilder.durable(SEND_EBS_REQUEST)
				.build();
	}

	/**
	 * A fanout exchange copies each message to every queue bound to it, whatever the routing key.
	 */
	@Bean
	public FanoutExchange bioServerExchange() {
		return new FanoutExchange(BIO_SERVER_NOTIFY_DATA_EXCHANGE);
	}

	/**
	 * A topic exchange routes each message to the queues whose binding pattern matches its routing
	 * key.
	 */
	@Bean
	public Exchange resultsExchange() {
		return ExchangeBuilder.topicExchange(IDENT_RESULTS_EXCHANGE)
				.build();
	}

	@Bean
	public Exchange sourceExchange() {
		return ExchangeBuilder.topicExchange(SOURCE_DATA_EXCHANGE)
				.build();
	}

	@Bean
	public AmqpAdmin amqpAdmin(ConnectionFactory connectionFactory) {
		RabbitAdmin admin = new RabbitAdmin(connectionFactory);
		// Inside a @Configuration class these calls return the registered singleton beans. The
		// admin therefore declares those same Queue and Exchange objects on the broker right away,
		// which needs a live connection.
		admin.declareQueue(resultsQueue());
		admin.declareQueue(sourceQueue());
		admin.declareQueue(sendEbsRequestQueue());
		admin.declareExchange(bioServerExchange());
		admin.declareExchange(resultsExchange());
		admin.declareExchange(sourceExchange());
		return admin;
	}

	@Bean
	@DependsOn("amqpAdmin")
	public RabbitTemplate rabbitTemplate(ConnectionFactory connectionFactory) {
		RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory);
		// Publishes over transactional channels; outside a surrounding Spring transaction, each
		// send is committed on its own.
		rabbitTemplate.setChannelTransacted(true);
		// msgConverter() returns the singleton bean, so the template and the listener factory use
		// one converter instance.
		rabbitTemplate.setMessageConverter(msgConverter());
		return rabbitTemplate;
	}

	@Bean
	public MessageConverter msgConverter() {
		return new Jackson2JsonMessageConverter();
	}

	@Bean
	public SimpleRabbitListenerContainerFactory rabbitListenerContainerFactory(ConnectionFactory connectionFactory){
		SimpleRabbitListenerContainerFactory factory = new SimpleRabbitListenerContainerFactory();
		factory.setConnectionFactory(connectionFactory);
		factory.setMessageConverter(msgConverter());
		return factory;
	}

	/**
	 * Builds a handler method factory that turns message payloads into handler method arguments
	 * through Jackson.
	 */
	@Bean
	public DefaultMessageHandlerMethodFactory myHandlerMethodFactory() {
		DefaultMessageHandlerMethodFactory factory = new DefaultMessageHandlerMethodFactory();
		factory.setMessageConverter(new MappingJackson2MessageConverter());
		return factory;
	}
}
