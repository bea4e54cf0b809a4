<?xml version="1.0" encoding="UTF-8"?>
<!-- Metadata of one static layer, read by the viewer's layer metadata reader: layersMetadata holding
     the layerMetadata of the page <solution>_layer<N>.xhtml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="mtd_layer_dyn.xsl"/>

  <xsl:template match="/">
    <layersMetadata>
      <layerMetadata version="1.0" layer="{$layer_id}" reference="{concat($solution_id, '_layer', $layer_id, '.xhtml')}">
        <xsl:call-template name="content"/>
      </layerMetadata>
    </layersMetadata>
  </xsl:template>
</xsl:stylesheet>
