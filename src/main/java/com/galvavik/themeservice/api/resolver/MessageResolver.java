/*
 * Turns a message template definition into a flat list of fragments, each pairing a resolved value
 * with a style, a URL and extra keyed resources, all looked up through the ResourceProvider. The
 * resolve overloads chain downward: template names listed in the context, then each name fetched
 * as a messageTemplates resource, then each part of the template handed to resolveMessagePart.
 * NestedParts parts recurse, with each element of a context list, or a single context map, as the
 * new context. The theme defaults to "default" and selects styles, with a fallback to the default
 * theme. A ResourceProvider has to be set before resolving, since every lookup goes through it.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResolvedMessage.Fragment;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message Template Resolver which used to resolve message template to fragments which consists of image or text
 */
public class MessageResolver {
    /**
     * Serves both as the theme when callers pass none and as the fallback theme for style lookups.
     */
    private static final String DEFAULT_STYLE = "default";

    /**
     * Context key read by resolve(Map, String) for the list of template names to resolve.
     */
    private static final String TEMPLATE_PROPERTY_NAME = "templates";

    private ResourceProvider resourceProvider;

    /**
     * Resolves one part into zero or more fragments; the seq copied from the part here is later
     * overwritten by resolve.
     */
    private List<Fragment> resolveMessagePart(MessagePart part, Map<String, Object> context, String theme) {
        List<Fragment> fragments = new ArrayList<>();
        // A part expands as nested only when its type is NestedParts (any case), it has nested
        // parts and its value is a "$"-prefixed context key, e.g. "$items" reads context key
        // "items".
        if("NestedParts".equalsIgnoreCase(part.getType()) && part.getNestedParts() != null && part.getValue().startsWith("$")) {
            try {
                List<?> arr = null;
				Object object = context.get(part.getValue().substring(1));
				if (object instanceof List) {
					arr = (List<?>) context.get(part.getValue().substring(1));
				} else if (object instanceof Map) {
					// A single map is wrapped so it iterates like a one-element list.
					arr = Arrays.asList((Map<?, ?>) object);
				} else {
					// Any other value, including a missing key, yields no fragments.
					return fragments;
				}
                 
                // Each element becomes the whole context for the nested parts, so outer context
                // keys are not visible inside; output is grouped element by element, in nested
                // part order within each.
                for (Map<?, ?> ctx : (List<Map<?, ?>>) arr) {
                    for(MessagePart nestpart : part.getNestedParts()){
                        fragments.addAll(resolveMessagePart(nestpart, (Map<String, Object>)ctx, theme));
                    }
                }
            }catch (Exception e) {
             }
        } else {
            // Each resolved raw value becomes one fragment.
            List<?> rawValues = resourceProvider.getResource(part.getValue(), context);
            List<?> rawURLs = resourceProvider.getResource(part.getUrl(), context);
            Map<String, List<?>> images = null;
            // Keys on the part that are not in FIX_PROPERTIES are treated as extra resource
            // descriptors resolved against the context.
            if (!part.keySet().isEmpty()) {
                images = new HashMap<>();
                for (String key : part.keySet()) {
                    // The key is checked against FIX_PROPERTIES in the form "|key|".
                    if(MessagePart.FIX_PROPERTIES.contains("|" + key + "|")) continue;
                    images.put(key, resourceProvider.getResource(part.get(key).toString(), context));
                }
            } 
            // Only the first resolved URL is kept, and every fragment of this part shares it.
            Object url = rawURLs == null ? null : rawURLs.get(0);
            // Style is fetched as a styles resource by the part's style name and the requested
            // theme.
            List<?> rawStyle = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle() + "\", \"theme\":\"" + theme + "\"}}", context);
            // Falls back to the default theme when nothing is returned or the first entry is null.
            if(rawStyle == null || ((rawStyle instanceof List) && ((List<?>)rawStyle).size() > 0 && ((List<?>)rawStyle).get(0) == null)){
                rawStyle = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle() + "\", \"theme\":\"" + DEFAULT_STYLE + "\"}}", context);
            }
            Object style = null;
            // Only the first style entry is used; an empty result leaves the style null.
            if(rawStyle != null && rawStyle instanceof List) {
                List<?> style_list = (List<?>) rawStyle;
                if(style_list.size() > 0){
                    style = style_list.get(0);
                }
            }
            for (Object rawValue : rawValues) {
                Fragment fragment = new Fragment();
                fragment.setSeq(part.getSeq());
                fragment.setStyle(style);
                fragment.setType(FragmentType.of(part.getType()));
                fragment.setUrl(url);
                fragment.setImages(part.getImages());
                fragment.setValue(rawValue);
                if (images != null) {
                    for (String key : images.keySet()) {
                        // Each extra key contributes only the first entry of its resolved list,
                        // the same for every fragment of the part.
                        fragment.put(key, images.get(key).get(0));
                    }
                }
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    public ResourceProvider getResourceProvider(){
        return resourceProvider;
    }

    public ResolvedMessage resolve(MessageTemplateDef templateDef, Map<String, Object> context) {
        return resolve(templateDef, context, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(MessageTemplateDef templateDef, Map<String, Object> context, String theme) {
        List<Fragment> fragments = new ArrayList<>();
        for (MessagePart part : templateDef.getMessageParts()) {
            fragments.addAll(resolveMessagePart(part, context, theme));
        }
        // Sequence numbers are reassigned across all parts in output order, e.g. parts yielding 2
        // and 1 fragments give seqs 0, 1 and 2.
        int seq = 0;
        for (Fragment fragment : fragments) {
            fragment.setSeq(seq++);
        }
        ResolvedMessage message = new ResolvedMessage();
        message.setFragments(fragments);
        message.setRegion(templateDef.getRegion());
        return message;
    }

    public ResolvedMessage resolve(String templateName, Map<String, Object> context) {
        return resolve(templateName, context, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(String templateName, Map<String, Object> context, String theme) {
    	String resJson = "{\"res\":\"messageTemplates\",\"cons\":{\"messageKey\":\"" + templateName + "\"}}";
    	Object messageTemplateDef = resourceProvider.getResource(resJson);
		// The raw resource is serialised to JSON and parsed back to convert it to a
		// MessageTemplateDef; a missing template returns null instead of a message.
		return messageTemplateDef == null ? null : resolve(JsonUtil.fromJson(JsonUtil.toJson(messageTemplateDef), MessageTemplateDef.class), context, theme);
    }

    public List<ResolvedMessage> resolve(Map<String, Object> context) {
        return resolve(context, DEFAULT_STYLE);
    }

    public List<ResolvedMessage> resolve(Map<String, Object> context, String theme) {
        List<ResolvedMessage> messages = new ArrayList<>();
        Object templates = context.get(TEMPLATE_PROPERTY_NAME);
        // A missing or non-list entry yields an empty list; each name's result, which may be null,
        // is added in list order.
        if (templates != null && templates instanceof List) {
            for(String template : (List<String>)templates) {
                messages.add(resolve(template, context, theme));
            }
        }
        return messages;
    }

    public void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

}
