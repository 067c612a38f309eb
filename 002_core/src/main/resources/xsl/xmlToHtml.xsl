<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows any XML document as HTML: each element as a term with its content below it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>

    <xsl:template match="/">
        <html>
            <body>
                <xsl:apply-templates/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="*">
        <dl>
            <dt><xsl:value-of select="name()"/></dt>
            <dd><xsl:apply-templates/></dd>
        </dl>
    </xsl:template>
</xsl:stylesheet>
